/*
 * A serializable record of one change to a resident cache.
 */
package com.fr.config.holder;

import java.io.Serializable;

/**
 * 常驻缓存的一次变化：prefix 是以 "." 结尾的 holder id，key 是其中的键，"*" 表示全部
 */
public class ResidentCacheEvent implements Serializable {

    private final String prefix;
    private final String key;
    /**
     * Not final, and null until setType is called, unlike prefix and key, which are fixed at
     * construction.
     */
    private ResidentCacheEventType type;

    public ResidentCacheEvent(String prefix, String key) {
        this.prefix = prefix;
        this.key = key;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getKey() {
        return key;
    }

    public ResidentCacheEventType getType() {
        return type;
    }

    public void setType(ResidentCacheEventType type) {
        this.type = type;
    }
}
