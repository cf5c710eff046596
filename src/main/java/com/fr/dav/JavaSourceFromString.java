/*
 * Lets the Java compiler API read source text from memory. The URI is built from the class name
 * with dots turned into slashes plus the .java extension, and getCharContent returns the stored
 * text.
 */
package com.fr.dav;

import javax.tools.SimpleJavaFileObject;
import java.net.URI;

/**
 * A Java source held in a string, named by the binary name of its class.
 */
public class JavaSourceFromString extends SimpleJavaFileObject {

    private final String code;

    public JavaSourceFromString(String name, String code) {
        super(URI.create("string:///" + name.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
        this.code = code;
    }

    @Override
    public CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return code;
    }
}
