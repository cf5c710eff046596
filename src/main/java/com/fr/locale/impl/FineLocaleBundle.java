/*
 * Resolves text for one locale across every resource path that the given manager holds. Lookups
 * walk the manager's reversed path list and hand off to the bundle of the first path that contains
 * the key, so paths added later win. getKV walks the list forward and lets later maps overwrite
 * earlier ones, which gives the same precedence.
 */
package com.fr.locale.impl;

import com.fr.locale.LocaleBundle;
import com.fr.locale.LocaleFiles;
import com.fr.locale.LocaleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class FineLocaleBundle implements LocaleBundle {
	
    private final Locale locale;

    FineLocaleBundle(Locale locale) {
        // always not null
        assert locale != null;

        this.locale = locale;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public String getText(LocaleManager manager, String key) {
        // 顺序反向
        for (LocaleFiles files : manager.getReverseList()) {
            if (files.contains(locale, key)) {
                // 找到实体后取当前的，新加的后加在前面，优先取前面的
                return files.getBundle(locale).getText(manager, key);
            }
        }

        // No path has the key, so the key itself is returned as the text.
        return key;
    }

    @Override
    public String getText(LocaleManager manager, String key, String... vars) {
        // 顺序反向
        for (LocaleFiles files : manager.getReverseList()) {
            if (files.contains(locale, key)) {
                // 找到实体后取当前的，新加的后加在前面，优先取前面的
                return files.getBundle(locale).getText(manager, key, vars);
            }
        }

        return key;
    }

    @Override
    public Map<String, String> getKV(LocaleManager manager) {
		// 顺序正向
		List<LocaleFiles> list = manager.getList();
		Map<String, String> map = new HashMap<String, String>();

		// 先获取前面优先级低的键值
		for (LocaleFiles files : list) {
			// With paths A then B both defining k, B's value is put last and kept.
			map.putAll(files.getBundle(locale).getKV(manager));
		}

		return map;
	}

}
