/*
 * getArch maps the lower-cased os.arch property to one of three values.
 */
package com.fr.stable.os;

/**
 * The processor architecture the JVM runs on.
 */
public enum Arch {
    x86, x86_64, other;

    public static Arch getArch() {
        // An unset property becomes empty and so maps to other; e.g. AMD64 gives x86_64.
        String arch = System.getProperty("os.arch", "").toLowerCase();
        if (arch.equals("x86") || arch.equals("i386") || arch.equals("i686")) {
            return x86;
        }
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            return x86_64;
        }
        return other;
    }
}
