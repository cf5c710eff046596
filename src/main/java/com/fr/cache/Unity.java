/*
 * Pairs a cache key and value with its creation and last-read times in milliseconds, which
 * isExpired compares with the current time.
 */
package com.fr.cache;

/**
 * One element of a cache: its key, its value and when it was made and last read.
 */
public class Unity {

    private final Object objectKey;
    private final Object objectValue;
    private final long creationTime = System.currentTimeMillis();
    /**
     * Starts at the creation time, so an element never read idles from when it was made; volatile
     * so a touch from one thread is seen by others.
     */
    private volatile long lastAccessTime = creationTime;

    public Unity(Object objectKey, Object objectValue) {
        this.objectKey = objectKey;
        this.objectValue = objectValue;
    }

    public Object getObjectKey() {
        return objectKey;
    }

    public Object getObjectValue() {
        return objectValue;
    }

    void touch() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * @param timeToIdleSeconds  idle time allowed since the last read, none when 0
     * @param timeToLiveSeconds  time allowed since the element was made, none when 0
     */
    boolean isExpired(long timeToIdleSeconds, long timeToLiveSeconds) {
        long now = System.currentTimeMillis();
        // Limits are in seconds and times in milliseconds, and reaching a limit counts as expired:
        // with a time to live of 60, an element made at t expires at t + 60000 ms.
        return (timeToLiveSeconds > 0 && now - creationTime >= timeToLiveSeconds * 1000)
                || (timeToIdleSeconds > 0 && now - lastAccessTime >= timeToIdleSeconds * 1000);
    }
}
