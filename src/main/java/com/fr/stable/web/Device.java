/*
 * isMobile is true for every device but PC.
 */
package com.fr.stable.web;

/**
 * The kind of device a request comes from, as the request names it.
 */
public enum Device {
    PC, ANDROID, IPHONE, IPAD;

    /**
     * @return the device of the name (any case), PC for an empty or unknown name
     */
    public static Device parse(String name) {
        for (Device device : values()) {
            // equalsIgnoreCase is false for null, so a null name also yields PC; "iPad" gives
            // IPAD.
            if (device.name().equalsIgnoreCase(name)) {
                return device;
            }
        }
        return PC;
    }

    public boolean isMobile() {
        return this != PC;
    }
}
