/*
 * Base for objects stored as configuration values. It carries the namespace under which
 * ConfigWriteUtils places its Conf fields, and an 8-character id that serves as its key inside
 * collections. setData and setClassInfo push loaded data into every Conf field, and copy clones
 * the object and clears that data on both instances.
 */
package com.fr.config.utils;

import com.fr.config.holder.Conf;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * 可以作为配置值保存的对象。它的 Conf 字段保存在 "命名空间.字段名" 下；作为集合元素时，
 * id 是 8 位的元素键。
 */
public abstract class UniqueKey extends CacheData implements Cloneable, Serializable {

    /**
     * DataMap.distinctCollection slices exactly this many characters after the prefix to find an
     * element's key.
     */
    static final int ID_LENGTH = 8;

    private String id;
    private String nameSpace;

    public String getId() {
        if (id == null) {
            // Created lazily from the first 8 characters of a random UUID string and fixed after
            // that; setId can replace it, as ConfigWriteUtils.writeMap does with map keys.
            id = UUID.randomUUID().toString().substring(0, ID_LENGTH);
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    /**
     * 数据也交给各个 Conf 字段，读取时从中取值
     */
    @Override
    public void setData(DataMap data) {
        super.setData(data);
        // Every Conf field, inherited ones included, gets the same data object.
        for (Conf conf : Configs.getConfs(this)) {
            conf.setData(data);
        }
    }

    @Override
    public void setClassInfo(Map classInfo) {
        super.setClassInfo(classInfo);
        for (Conf conf : Configs.getConfs(this)) {
            conf.setClassInfo(classInfo);
        }
    }

    /**
     * 从已载入的数据读出各字段，返回脱离存储的副本
     */
    public Object copy() {
        try {
            // Object.clone is shallow, so the copy shares the original's Conf field objects.
            // Clearing data on either instance clears it on those shared fields.
            UniqueKey copy = (UniqueKey) clone();
            copy.setData(null);
            copy.setClassInfo(null);
            setData(null);
            setClassInfo(null);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
