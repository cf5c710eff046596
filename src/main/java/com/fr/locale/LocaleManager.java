/*
 * Interface that adds and removes resource paths, each kept as a LocaleFiles, gives a bundle per
 * locale and lists the resources in either order.
 */
package com.fr.locale;

import java.util.List;
import java.util.Locale;

/**
 * Keeps the locale resources (bundle paths) and the bundle of each locale.
 */
public interface LocaleManager {

    void addResource(String path);

    void removeResource(String path);

    LocaleBundle getLocalBundle(Locale locale);

    /**
     * @return the resources in the order they were added
     */
    List<LocaleFiles> getList();

    /**
     * @return the resources, the newest first
     */
    List<LocaleFiles> getReverseList();

    void clear();
}
