/*
 * Immutable pair of a record's serialized text and its class name, which LogCacheManager uses to
 * load the class when restoring; valiate holds only when both are non-empty.
 */
package com.fr.intelli.record.substitute.bean;

import com.fr.stable.StringUtils;

/**
 * Records in JSON, and the name of their class as their type.
 */
public class LogCacheData {

    private final String data;
    private final String type;

    public LogCacheData(String data, String type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /**
     * Only data with a type can be stored.
     */
    public boolean valiate() {
        return StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(type);
    }
}
