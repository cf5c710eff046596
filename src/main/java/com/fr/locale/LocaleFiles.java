/*
 * Interface giving, per locale, a key test and the bundle of one resource path.
 */
package com.fr.locale;

import java.util.Locale;

/**
 * The bundles of one resource path, one per locale.
 */
public interface LocaleFiles {

    boolean contains(Locale locale, String key);

    LocaleBundle getBundle(Locale locale);
}
