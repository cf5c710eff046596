/*
 * Helpers for slash-separated paths and folders. pathJoin and getCanonicalPath work purely on
 * strings and accept backslashes as separators; only mkdirs touches the file system.
 */
package com.fr.stable;

import java.io.File;
import java.io.IOException;

/**
 * Path and file helpers.
 */
public class CommonUtils {

    /**
     * Joins the parts with "/", turning "\\" into "/" and leaving one slash between parts; blank
     * parts are skipped. A leading slash of the first part stays, so ("/", "WEB-INF", "a.xml")
     * gives "/WEB-INF/a.xml" and ("classes", "com/fr", "A.java") gives "classes/com/fr/A.java".
     */
    public static String pathJoin(String... paths) {
        StringBuilder sb = new StringBuilder();
        if (paths == null) {
            return sb.toString();
        }
        for (String path : paths) {
            // Blank parts, null among them, are skipped, so ("a", null, "b") gives "a/b".
            if (StringUtils.isBlank(path)) {
                continue;
            }
            path = path.replace('\\', '/');
            if (sb.length() == 0) {
                // The first part is taken unchanged apart from backslashes, so its leading slash,
                // if any, stays.
                sb.append(path);
                continue;
            }
            boolean slashAtEnd = sb.charAt(sb.length() - 1) == '/';
            boolean slashAtStart = path.charAt(0) == '/';
            // Exactly one slash joins two parts: a doubled slash loses one and a missing one is
            // added, so "a/" + "/b" and "a" + "b" both give "a/b". Slashes inside a part are left
            // alone.
            if (slashAtEnd && slashAtStart) {
                sb.append(path, 1, path.length());
            } else if (slashAtEnd || slashAtStart) {
                sb.append(path);
            } else {
                sb.append('/').append(path);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the elements with the separator between them; see {@link StableUtils#join}.
     */
    public static String join(Object[] array, String separator) {
        return StableUtils.join(array, separator);
    }

    /**
     * The mark of a class: its full name.
     */
    public static String classNameAsMark(Class<?> clazz) {
        return clazz == null ? StringUtils.EMPTY : clazz.getName();
    }

    /**
     * Resolves "." and ".." in a slash-separated path without touching the file system, so
     * "/a/b/../c.xml" gives "/a/c.xml". A path that climbs above its root is refused.
     */
    public static String getCanonicalPath(String path) throws IOException {
        if (path == null) {
            return null;
        }
        // Splitting on "/" yields empty parts for leading, doubled and trailing slashes; those are
        // skipped together with ".", so "a//b/./" gives "a/b".
        String[] parts = path.replace('\\', '/').split("/");
        // Used as a stack: ".." pops the last kept part and anything else is pushed.
        String[] stack = new String[parts.length];
        int size = 0;
        for (String part : parts) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (size == 0) {
                    // For example, "/../a" or "a/../../b" fails here rather than yielding a path
                    // outside its start.
                    throw new IOException("Path goes above its root: " + path);
                }
                size--;
            } else {
                stack[size++] = part;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // A leading slash is restored only when the original path had one; separators go only
            // between kept parts, so a trailing slash is dropped.
            if (i > 0 || path.startsWith("/")) {
                sb.append('/');
            }
            sb.append(stack[i]);
        }
        // A rooted path that reduces to nothing, e.g. "/a/..", gives "/", while an unrooted one
        // such as "a/.." gives the empty string.
        return sb.length() == 0 && path.startsWith("/") ? "/" : sb.toString();
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean mkdirs(File file) {
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists; a plain file at that path gives false.
        return file != null && (file.isDirectory() || file.mkdirs());
    }
}
