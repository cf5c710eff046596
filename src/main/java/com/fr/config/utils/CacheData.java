/*
 * Holds the raw data and class info loaded for one read. Both fields are transient, so they are
 * left out of Java serialization. isLoad looks only at data, and invalidate clears data and
 * classInfo together.
 */
package com.fr.config.utils;

import java.util.Map;

/**
 * 一次读取时暂存的原始数据和类信息
 */
public abstract class CacheData {

    private transient DataMap data;
    private transient Map classInfo;

    public DataMap getData() {
        return data;
    }

    public void setData(DataMap data) {
        this.data = data;
    }

    public Map getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(Map classInfo) {
        this.classInfo = classInfo;
    }

    public boolean isLoad() {
        return data != null;
    }

    public void invalidate() {
        data = null;
        classInfo = null;
    }
}
