/*
 * Declares the client-side locale contract, which adds one call that returns every key-to-text
 * pair for a locale. DEFAULT is a fallback whose getters return null and whose add, remove and
 * clear calls do nothing, so callers must handle null results.
 */
package com.fr.locale;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Api for 国际化
 * 
 */
public interface ClientI18nProvider extends LocaleManager{
    ClientI18nProvider DEFAULT = new ClientI18nProvider() {

        @Override
        public Map<String, String> getEntireKV(Locale locale) {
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

    Map<String, String> getEntireKV(Locale locale);

}
