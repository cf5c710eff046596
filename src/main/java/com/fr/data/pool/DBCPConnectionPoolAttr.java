/*
 * Holds three plain settings for a database connection pool. The defaults are 0 connections opened
 * up front, at most 50 handed out together and a wait of 10000 ms. The setters store any value
 * without checks.
 */
package com.fr.data.pool;

/**
 * The size of a pool of database connections: how many it opens at first, how many it hands out
 * at once and how long (ms) a caller waits for a free one.
 */
public class DBCPConnectionPoolAttr {

    private int initialSize = 0;
    private int maxActive = 50;
    private long maxWait = 10000;

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }
}
