/*
 * Two flags, both false at first, whose combination says whether resident values can be served.
 */
package com.fr.config.holder;

import java.io.Serializable;

/**
 * 常驻缓存的状态：常驻的值读过一次后一直可用
 */
public class CacheStatus implements Serializable {

    private volatile boolean resident = false;
    private volatile boolean padding = false;

    /**
     * Both flags must be set; setting only one leaves the status unavailable.
     */
    public boolean isAvailable() {
        return resident && padding;
    }

    public boolean isResident() {
        return resident;
    }

    public void setResident(boolean resident) {
        this.resident = resident;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }
}
