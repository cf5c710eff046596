/*
 * Maps a request's format name to HTML or JSON by matching the constant names in any case; null,
 * empty or unknown text gives HTML.
 */
package com.fr.stable.web;

/**
 * The form of a response's content, as the request names it.
 */
public enum Format {
    HTML, JSON;

    /**
     * @return the format of the name (any case), HTML for an empty or unknown name
     */
    public static Format parse(String name) {
        for (Format format : values()) {
            if (format.name().equalsIgnoreCase(name)) {
                return format;
            }
        }
        return HTML;
    }
}
