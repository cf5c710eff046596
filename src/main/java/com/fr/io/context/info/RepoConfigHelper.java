/*
 * Converts between a repository config and a plain Map by reflection over its public methods,
 * inherited ones included: getters marked with GetConfig become entries, and setters marked with
 * SetConfig read entries back, so a round trip works only where both annotations use the same key.
 */
package com.fr.io.context.info;

import com.fr.io.config.RepositoryConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 仓库配置与Map之间的转换，按{@link GetConfig}与{@link SetConfig}标记的方法进行
 */
public class RepoConfigHelper {

    /**
     * @return 可修改的Map，键为GetConfig的值
     */
    public static Map<String, Object> configToMap(RepositoryConfig config) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Method method : config.getClass().getMethods()) {
            GetConfig get = method.getAnnotation(GetConfig.class);
            if (get != null) {
                // Annotated getters must take no arguments, because invoke passes none; a null
                // result is still stored under its key.
                map.put(get.value(), method.invoke(config));
            }
        }
        return map;
    }

    /**
     * 把Map中的值按键写入配置，Map中没有的项保持默认值
     */
    public static <T extends RepositoryConfig> T mapToConfig(T config, Map<String, Object> map) throws Exception {
        for (Method method : config.getClass().getMethods()) {
            SetConfig set = method.getAnnotation(SetConfig.class);
            // Absent keys and null values are skipped, so a null in the map never clears a
            // setting.
            if (set != null && map.get(set.value()) != null) {
                // The setter is invoked with exactly one argument, converted to its first
                // parameter type.
                method.invoke(config, convert(map.get(set.value()), method.getParameterTypes()[0]));
            }
        }
        return config;
    }

    private static Object convert(Object value, Class<?> type) {
        String text = value.toString();
        if (type == int.class || type == Integer.class) {
            // Example: a Long 30 becomes int 30 through intValue and the string "30" through
            // parseInt; a non-numeric string throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Text other than true, in any case, yields false, so "yes" becomes false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(text);
        }
        // Other parameter types get the value unchanged, so it must already match the setter's
        // type or invoke throws.
        return type == String.class ? text : value;
    }
}
