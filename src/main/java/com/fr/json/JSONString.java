/*
 * Objects whose toJSONString text EmbedJson writes into the output verbatim.
 */
package com.fr.json;

/**
 * An object that gives its own JSON text.
 */
public interface JSONString {

    String toJSONString();
}
