/*
 * Tag names the formula engine reads directly; each constant's string equals its own name and is
 * the key passed to getArray.
 */
package com.fr.plugin.injectable;

/**
 * Tags of the core plugin module whose objects the formula engine reads itself.
 */
public enum SpecialLevel {
    FunctionDef("FunctionDef"),
    FunctionDefineProvider("FunctionDefineProvider");

    private final String tagName;

    SpecialLevel(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
