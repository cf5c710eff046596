/*
 * Declares the general locale contract: text lookup by key, by key with values, by a list of keys
 * or with an explicit locale, plus a map of supported locales. Its DEFAULT fallback, unlike the
 * client and designer ones, echoes its input back, so untranslated keys stay readable even before
 * a real provider is registered.
 */
package com.fr.locale;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Api for 国际化
 * 
 */
public interface InterProvider extends LocaleManager{
    /**
     * Resource and list calls do nothing or return null, but lookups return the key itself;
     * getSupportLocaleMap builds a fresh empty map on each call.
     */
    InterProvider DEFAULT = new InterProvider() {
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



        @Override
        public Map<Locale, String> getSupportLocaleMap() {
            return new HashMap<Locale, String>();
        }

        @Override
        public String getLocText(String key) {
            return key;
        }

        @Override
        public String getLocText(String key, String... vars) {
            return key;
        }

        // For keys {"A","B"} this returns "[A, B]", the Arrays.toString form; the next overload
        // ignores its second array the same way.
        @Override
        public String getLocText(String[] keys) {
            return Arrays.toString(keys);
        }

        @Override
        public String getLocText(String[] keys, String[] defaults) {
            return Arrays.toString(keys);
        }

        @Override
        public String getLocText(String key, Locale locale) {
            return key;
        }
    };

    Map<Locale, String> getSupportLocaleMap();

    /**
     * 获取国际化文本
     * @param key key名
     * @return 国际化文本
     */
    String getLocText(String key);

    /**
     * 获取国际化文本
     * @param key key名
     * @param values 值
     * @return 国际化文本
     */
    String getLocText(String key, String... values);

    /**
     * @param keys key列表
     * @deprecated 不支持
     * @return 国际化文本
     */
    @Deprecated
    String getLocText(String[] keys);

    /**
     * 获取国际化信息
     * @deprecated 不支持
     * @param keys 对应key列表
     * @param newKey 附加key列表
     * @return 国际化文本
     */
    @Deprecated
    String getLocText(String[] keys, String[] newKey);

    String getLocText(String defaultValue, Locale locale);
}
