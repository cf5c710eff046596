/*
 * Holds one global path that any thread may set and read; volatile makes a set visible to all
 * threads.
 */
package com.fr.stable;

/**
 * Where the properties of this build lie on the class path.
 */
public class BuildContext {

    private static volatile String buildFilePath;

    public static void setBuildFilePath(String path) {
        buildFilePath = path;
    }

    public static String getBuildFilePath() {
        return buildFilePath;
    }
}
