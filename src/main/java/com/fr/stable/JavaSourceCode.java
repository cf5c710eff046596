/*
 * Pulls the package and the first type name out of Java source text with regular expressions,
 * without parsing it; either one is the empty string when not found.
 */
package com.fr.stable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The package and the name of the class that a Java source declares.
 */
public class JavaSourceCode {

    /**
     * MULTILINE lets ^ match at any line start, so the package line is found after comments or
     * blank lines; the name is dots and word characters, e.g. "com.a" in "package com.a;".
     */
    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
    /**
     * The first "class", "interface" or "enum" followed by a name wins, e.g. "Foo" in "public
     * class Foo extends Bar".
     */
    private static final Pattern CLASS = Pattern.compile("\\b(?:class|interface|enum)\\s+(\\w+)");

    private final String packageName;
    private final String className;

    public JavaSourceCode(String sourceCode) {
        Matcher matcher = PACKAGE.matcher(sourceCode);
        this.packageName = matcher.find() ? matcher.group(1) : StringUtils.EMPTY;
        matcher = CLASS.matcher(sourceCode);
        this.className = matcher.find() ? matcher.group(1) : StringUtils.EMPTY;
    }

    /**
     * @return the package as a path, e.g. "com/a" for "com.a"
     */
    public String getPackageDir() {
        return packageName.replace('.', '/');
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
