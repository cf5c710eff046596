/*
 * Cache key holding one converted path string; equality and hash use only that string, so keys
 * built on different nodes for the same resource match in a shared cache.
 */
package com.fr.io.sync.repository.element;

import com.fr.io.sync.utils.SyncCacheUtils;

import java.io.Serializable;

/**
 * 缓存中资源的键：相对工作根目录的路径，各节点的工作根目录可以不同
 */
public class ResourceElementKey implements Serializable {

    private static final long serialVersionUID = 2861466475318723051L;

    private final String keyPath;

    private ResourceElementKey(String keyPath) {
        this.keyPath = keyPath;
    }

    /**
     * @param path 原始仓库中的路径
     */
    public static ResourceElementKey createFromPath(String path) {
        return new ResourceElementKey(SyncCacheUtils.pathToKey(path));
    }

    /**
     * @return 相对工作根目录的路径
     */
    public String getKeyPath() {
        return keyPath;
    }

    /**
     * @return 本节点原始仓库中的路径
     */
    public String getSubPath() {
        // Computed on each call through SyncCacheUtils.keyToPath and not stored, so it is derived
        // on whichever node holds the key.
        return SyncCacheUtils.keyToPath(keyPath);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceElementKey && keyPath.equals(((ResourceElementKey) o).keyPath);
    }

    @Override
    public int hashCode() {
        return keyPath.hashCode();
    }

    @Override
    public String toString() {
        return keyPath;
    }
}
