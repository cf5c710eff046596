/*
 * Holds the one MasterNodeExtension for the process behind a lazily created singleton. load
 * installs and initialises an extension only when none is set, and getMasterExtension falls back
 * to a default that it initialises itself. unLoad clears the extension and empties the slot, so
 * the next load or get starts over.
 */
package com.fr.cluster.extension;

/**
 * 功能扩展加载器
 */
public class ClusterExtensionLoader {
    private MasterNodeExtension masterExtension;
    private static ClusterExtensionLoader instance;

    public static ClusterExtensionLoader getInstance() {
        if (instance == null) {
            synchronized (ClusterExtensionLoader.class) {
                if (instance == null) {
                    instance = new ClusterExtensionLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Ignored while an extension is installed, even the default installed by getMasterExtension;
     * call unLoad first to replace it.
     */
    public void load(MasterNodeExtension anExtension) {
        if (masterExtension == null) {
            masterExtension = anExtension;
            masterExtension.init();
        }
    }

    public MasterNodeExtension getMasterExtension() {
        // 未加载时使用默认的主节点扩展
        if (masterExtension == null) {
            masterExtension = new MasterNodeExtension();
            masterExtension.init();
        }
        return masterExtension;
    }

    /**
     * clear runs before the field is emptied, so the old extension releases its state before a new
     * one can be installed.
     */
    public void unLoad() {
        if (masterExtension != null) {
            masterExtension.clear();
            masterExtension = null;
        }
    }
}
