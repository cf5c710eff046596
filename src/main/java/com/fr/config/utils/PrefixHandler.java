/*
 * Builds dotted ids from segments. Null segments are skipped without adding a dot, so
 * concatPrefix("a", null, "b") gives "a.b".
 */
package com.fr.config.utils;

/**
 * 用 "." 连接配置 id 的各段
 */
public class PrefixHandler {

    private static final String DOT = ".";

    /**
     * 连接各段，跳过 null
     */
    public static String concatPrefix(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(DOT);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * 连接各段，并以 "." 结尾
     */
    public static String concatPrefixWithDotEnd(String... parts) {
        // Example: ("ns", "x") gives "ns.x.". The trailing dot lets prefix matches take "ns.x.y"
        // but not "ns.xy".
        return concatPrefix(parts) + DOT;
    }
}
