/*
 * Builds the opening-tag text of an HTML element: attributes are set fluently and toString writes
 * them in order.
 */
package com.fr.stable.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTML tag and its attributes.
 */
public class Tag {

    private final String name;

    /**
     * Linked map keeps first-insertion order; replacing a value keeps the key's original position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Tag(String name) {
        this.name = name;
    }

    /**
     * Sets the attribute, replacing an earlier value.
     */
    public Tag attr(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // For new Tag("a").attr("href", "x") the result is <a href="x">, with no closing tag.
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            sb.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
        }
        return sb.append('>').toString();
    }
}
