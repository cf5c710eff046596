/*
 * Declares the designer-side locale contract, which adds key lookup with and without format
 * arguments on top of LocaleManager.
 */
package com.fr.locale;

import java.util.List;
import java.util.Locale;

/**
 * Api for 国际化
 * 
 */
public interface DesignI18nProvider extends LocaleManager{
    /**
     * Fallback used until a real provider is registered: every lookup and list call returns null
     * and add, remove and clear do nothing, so designer code calling i18nText on it gets null
     * rather than the key.
     */
    DesignI18nProvider DEFAULT = new DesignI18nProvider() {

        @Override
        public String i18nText(String key) {
            return null;
        }

        @Override
        public String i18nText(String key, Object... args) {
            return null;
        }

        @Override
        public void addResource(String path) {

        }

        @Override
        public void removeResource(String path) {

        }

        @Override
        public LocaleBundle getLocalBundle(Locale locale) {
            return null;
        }

        @Override
        public List<LocaleFiles> getReverseList() {
            return null;
        }

        @Override
        public List<LocaleFiles> getList() {
            return null;
        }

        @Override
        public void clear() {

        }
    };

    /**
     * 设计器专用
     *
     * @param key
     * @return
     */
    String i18nText(String key);

    /**
     * 设计器专用
     *
     * @param key
     * @param args
     * @return
     */
    String i18nText(String key, Object... args);
}
