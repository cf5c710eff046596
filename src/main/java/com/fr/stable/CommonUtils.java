package com.fr.stable;

import java.io.File;
import java.io.IOException;

/**
 * Path and file helpers.
 */
public class CommonUtils {

    /**
     * Resolves "." and ".." in a slash-separated path without touching the file system, so
     * "/a/b/../c.xml" gives "/a/c.xml". A path that climbs above its root is refused.
     */
    public static String getCanonicalPath(String path) throws IOException {
        if (path == null) {
            return null;
        }
        String[] parts = path.replace('\\', '/').split("/");
        String[] stack = new String[parts.length];
        int size = 0;
        for (String part : parts) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (size == 0) {
                    throw new IOException("Path goes above its root: " + path);
                }
                size--;
            } else {
                stack[size++] = part;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0 || path.startsWith("/")) {
                sb.append('/');
            }
            sb.append(stack[i]);
        }
        return sb.length() == 0 && path.startsWith("/") ? "/" : sb.toString();
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean mkdirs(File file) {
        return file != null && (file.isDirectory() || file.mkdirs());
    }
}
