/*
 * Interface of one locale's texts: lookup by key, with optional vars, and all key-text pairs, each
 * call given a LocaleManager.
 */
package com.fr.locale;

import java.util.Locale;
import java.util.Map;

/**
 * The texts of one locale.
 */
public interface LocaleBundle {

    Locale getLocale();

    String getText(LocaleManager manager, String key);

    String getText(LocaleManager manager, String key, String... vars);

    Map<String, String> getKV(LocaleManager manager);
}
