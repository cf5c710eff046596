/*
 * Class-loader-style lookup over plugins: one resource as a URL or stream, all resources of a
 * name, resource bundles by locale, and classes by name.
 */
package com.fr.plugin.manage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The resources and classes of the plugins.
 */
public interface PluginResourcePool {

    URL getResource(String name);

    InputStream getResourceAsStream(String name);

    Enumeration<URL> getResources(String name) throws IOException;

    ResourceBundle getBundle(String key, Locale locale);

    Class classForName(String name) throws ClassNotFoundException;
}
