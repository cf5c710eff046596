/*
 * An immutable pair of a compile's diagnostic text and the resulting class name, set once in the
 * constructor and only read afterwards.
 */
package com.fr.stable;

/**
 * What a compile of a Java source gave: the compiler's diagnostics (empty when it compiled
 * cleanly) and the full name of the class.
 */
public class JavaCompileInfo {

    private final String compileResult;
    private final String className;

    public JavaCompileInfo(String compileResult, String className) {
        this.compileResult = compileResult;
        this.className = className;
    }

    public String getCompileResult() {
        return compileResult;
    }

    public String getClassName() {
        return className;
    }
}
