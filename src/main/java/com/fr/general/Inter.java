/*
 * Serves localized texts through an InterProvider that wraps a FineLocaleManager. The product
 * bundle is added when the single instance is built; getInstance registers that provider with
 * InterProviderFactory, and the static getLocText reads from whichever provider is registered
 * there. Texts asked for without a locale use GeneralContext's locale.
 */
package com.fr.general;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;
import com.fr.locale.LocaleBundle;
import com.fr.locale.LocaleFiles;
import com.fr.locale.impl.FineLocaleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 国际化: the texts of the product's bundles, looked up by key and locale. getInstance registers
 * them with InterProviderFactory; a key no bundle holds comes back as it is.
 */
public class Inter {

    /**
     * The bundles shipped with the product: fine_core.properties (English) and its locales.
     */
    private static final String BUNDLE = "com/fr/general/locale/fine_core";

    /**
     * The locales offered for choice, listed by getSupportLocaleMap.
     */
    private static final Locale[] SUPPORTED = {Locale.US, Locale.CHINA};

    private static final Inter INSTANCE = new Inter();

    /**
     * Field initializers run before the constructor body, so the provider already exists when the
     * constructor adds the bundle to it.
     */
    private final InterProvider provider = new Provider(FineLocaleManager.create());

    private Inter() {
        provider.addResource(BUNDLE);
    }

    public static Inter getInstance() {
        // Registers the provider on every call, so calling getInstance makes this provider the
        // factory's current one again.
        InterProviderFactory.registerProvider(INSTANCE.provider);
        return INSTANCE;
    }

    public static String getLocText(String key) {
        // Reads from the factory, so until getInstance has registered this provider, another
        // provider, or none, may answer.
        return InterProviderFactory.getProvider().getLocText(key);
    }

    private static class Provider implements InterProvider {

        private final FineLocaleManager manager;

        private Provider(FineLocaleManager manager) {
            this.manager = manager;
        }

        @Override
        public void addResource(String path) {
            manager.addResource(path);
        }

        @Override
        public void removeResource(String path) {
            manager.removeResource(path);
        }

        @Override
        public LocaleBundle getLocalBundle(Locale locale) {
            return manager.getLocalBundle(locale);
        }

        @Override
        public List<LocaleFiles> getList() {
            return manager.getList();
        }

        @Override
        public List<LocaleFiles> getReverseList() {
            return manager.getReverseList();
        }

        @Override
        public void clear() {
            manager.clear();
        }

        @Override
        public Map<Locale, String> getSupportLocaleMap() {
            Map<Locale, String> map = new HashMap<Locale, String>();
            for (Locale locale : SUPPORTED) {
                // Each locale is named in its own language, e.g. Locale.US as "English (United
                // States)" and Locale.CHINA as "中文 (中国)".
                map.put(locale, locale.getDisplayName(locale));
            }
            return map;
        }

        @Override
        public String getLocText(String key) {
            // The Locale argument selects the Locale overload, not the varargs one, so no values
            // are substituted.
            return getLocText(key, GeneralContext.getLocale());
        }

        @Override
        public String getLocText(String key, String... values) {
            // Looks up the bundle of the current locale, and getText fills the values into the
            // key's text.
            return manager.getLocalBundle(GeneralContext.getLocale()).getText(manager, key, values);
        }

        /**
         * The texts of the keys one after another.
         */
        @Override
        public String getLocText(String[] keys) {
            StringBuilder text = new StringBuilder();
            for (String key : keys) {
                // Keys are joined with no separator, e.g. keys A and B give textA followed by
                // textB.
                text.append(getLocText(key));
            }
            return text.toString();
        }

        @Override
        public String getLocText(String[] keys, String[] newKey) {
            // Gives the same text as getLocText(keys); newKey does not change the result.
            return getLocText(keys);
        }

        @Override
        public String getLocText(String key, Locale locale) {
            // Looks the key up in the bundle of the given locale, with no values to fill in.
            return manager.getLocalBundle(locale).getText(manager, key);
        }
    }
}
