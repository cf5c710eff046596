/*
 * Detection runs once at class initialization, and the cached Detected instance wraps the family
 * enum in the AbstractOperatingSystem type.
 */
package com.fr.stable.os;

/**
 * The operating system families, told apart by the os.name property.
 */
public enum OperatingSystem {
    WINDOWS, LINUX, MACOS, OTHER;

    /**
     * Read once, so later changes to os.name are not seen.
     */
    private static final AbstractOperatingSystem CURRENT = new Detected(detect(System.getProperty("os.name", "")));

    public static AbstractOperatingSystem getOperatingSystem() {
        return CURRENT;
    }

    private static OperatingSystem detect(String osName) {
        String name = osName.toLowerCase();
        // Prefix tests on the lower-cased name: "Windows 10" gives WINDOWS, "Mac OS X" gives
        // MACOS, and "SunOS" gives OTHER.
        if (name.startsWith("windows")) {
            return WINDOWS;
        }
        if (name.startsWith("linux")) {
            return LINUX;
        }
        if (name.startsWith("mac")) {
            return MACOS;
        }
        return OTHER;
    }

    private static class Detected extends AbstractOperatingSystem {
        private final OperatingSystem type;

        private Detected(OperatingSystem type) {
            this.type = type;
        }

        @Override
        public OperatingSystem getType() {
            return type;
        }
    }
}
