/*
 * Two string fields exposed through getters only; nothing in this class assigns them, so they
 * start null.
 */
package com.fr.stable.version;

/**
 * 产品一个组成部分(jar)的版本
 */
public class ProductVersion {

    private String nameLocaleKey;

    private String jarTime;

    public String getNameLocaleKey() {
        return nameLocaleKey;
    }

    public String getJarTime() {
        return jarTime;
    }
}
