/*
 * Every constructed template adds itself to one static list, and match searches that list by id.
 * Nothing removes entries, so each instance stays reachable for as long as the class is loaded.
 */
package com.fr.message;

import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseMessageTemplate implements MessageTemplate {
    private String id;
    private String localeKey;
    private String jumpPath;
    private List<String> jsonKeys;

    private static List<MessageTemplate> templates = new ArrayList<>();

    public BaseMessageTemplate(String id, String localeKey, String jumpPath) {
        this.id = id;
        this.localeKey = localeKey;
        this.jumpPath = jumpPath;
        register();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLocaleKey() {
        return localeKey;
    }

    @Override
    public String getJumpPath() {
        return jumpPath;
    }

    @Override
    public List<String> parseJSONKeys() {
        // This is null until setJSONKeys is called, because the constructor leaves jsonKeys unset.
        return jsonKeys;
    }

    /**
     * 设置parseJSONKeys返回的json键。
     */
    public void setJSONKeys(List<String> jsonKeys) {
        this.jsonKeys = jsonKeys;
    }

    /**
     * 根据模板id，从注册的模板集合中获取一个模板，没有匹配时返回null。
     */
    public static MessageTemplate match(String id) {
        // Linear scan in registration order, so with duplicate ids the earliest template wins; an
        // id that matches nothing returns null.
        for (MessageTemplate t : templates) {
            if (StringUtils.equals(id, t.getId())) {
                return t;
            }
        }
        return null;
    }

    private void register() {
        templates.add(this);
    }
}
