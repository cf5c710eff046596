/*
 * Turns the text of a document's version element into a number that readers compare against
 * thresholds. CURRENT holds Long.MAX_VALUE; it stands for any document without a usable version
 * and passes every threshold.
 */
package com.fr.stable.xml;

/**
 * The version of the XML being read, from its {@code <XMLVersion>} element. A document without one
 * is read as written now.
 */
public class XMLVersion {

    /**
     * Since this version the embedded data of a document are written as UTF-8 bytes; before, in
     * the platform's charset.
     */
    private static final long EM_CODE_XML_VERSION = 20100101L;

    private static final XMLVersion CURRENT = new XMLVersion(Long.MAX_VALUE);

    private final long version;

    private XMLVersion(long version) {
        this.version = version;
    }

    public static XMLVersion current() {
        return CURRENT;
    }

    /**
     * The digits of the text make the version, e.g. "20170720"; text without digits is the current
     * version.
     */
    public static XMLVersion fromString(String text) {
        // Every non-digit is dropped, e.g. "v1.5" becomes "15"; more digits than a long holds
        // makes parsing fail, which falls back to CURRENT.
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        if (digits.length() == 0) {
            return CURRENT;
        }
        try {
            return new XMLVersion(Long.parseLong(digits));
        } catch (NumberFormatException e) {
            return CURRENT;
        }
    }

    public boolean isAfterEM_CODE_XML_VERSION() {
        return version >= EM_CODE_XML_VERSION;
    }
}
