/*
 * Keeps one process-wide XmlAction in a volatile static field that starts as NORMAL and that
 * setWrap replaces.
 */
package com.fr.config.utils.xml;

/**
 * Holds how XMLable values of the configurations are written.
 */
public class XmlConfigFactory {

    private static volatile XmlAction wrap = XmlAction.NORMAL;

    public static void setWrap(XmlAction action) {
        wrap = action;
    }
}
