/*
 * Global place names: a mutable web application name that the server fills in, and the product's
 * home folder, computed from the user.home system property on each call.
 */
package com.fr.stable;

/**
 * Names and places of the product.
 */
public class ProductConstants {

    /**
     * Name of the web application (its context path without the slash); null until the server sets it.
     */
    public static String WEB_APP_NAME = null;

    /**
     * @return the folder of the product's files outside the web application: ".fine" in the
     * user's home
     */
    public static String getEnvHome() {
        return StableUtils.pathJoin(System.getProperty("user.home"), ".fine");
    }
}
