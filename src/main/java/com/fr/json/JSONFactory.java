/*
 * Static entry points that build JSON values through a JSON strategy, using JSON.OBJECT when the
 * strategy is null. The string form returns an empty value for empty text and otherwise repairs
 * missing brackets before parsing.
 */
package com.fr.json;

import com.fr.stable.StringUtils;

import java.util.Collection;
import java.util.Map;

/**
 * json工厂
 *
 */
public class JSONFactory {

    /**
     * 创建json对象
     *
     * @param json json对象的创建方式
     * @return json对象
     */
    public static <T> T createJSON(JSON<T> json) {
        if (json == null) {
            // The cast is unchecked, so with a null strategy the result is a JSONObject whatever T
            // the caller expects.
            json = (JSON<T>) JSON.OBJECT;
        }
        return json.createJSON();
    }

    public static <T> T createJSON(JSON<T> json, Map<String, Object> map) {
        if (json == null) {
            json = (JSON<T>) JSON.OBJECT;
        }
        return json.createJSON(map);
    }

    public static JSONArray createJSON(Collection collection) {

        return JSONArray.create(collection);
    }

    /**
     * 由json字符串创建json对象
     *
     * @param json json对象的创建方式
     * @param s    json的格式化字符串
     * @param <T>  json的接口实现对象
     * @return json对象
     * @throws JSONException
     */
    public static <T> T createJSON(JSON<T> json, String s) throws JSONException {

        if (json == null) {
            json = (JSON<T>) JSON.OBJECT;
        }
        if (StringUtils.isEmpty(s)) {
            return json.createJSON();
        }
        // fix runs first, so 1,2 parsed with JSON.ARRAY becomes [1,2].
        s = json.fix(s);
        return json.createJSON(s);
    }
}
