/*
 * Holds a fixed class link and a conflict flag, which starts false.
 */
package com.fr.config.dao.remote;

/**
 * 本地修改过的一个命名空间：它的配置类，以及服务器是否也改过它
 */
public class ConfigDetail {

    private final Class relatedTable;
    /**
     * Volatile, so a flag set on one thread is seen by readers on another.
     */
    private volatile boolean conflict;

    public ConfigDetail(Class relatedTable) {
        this.relatedTable = relatedTable;
    }

    public Class getRelatedTable() {
        return relatedTable;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }
}
