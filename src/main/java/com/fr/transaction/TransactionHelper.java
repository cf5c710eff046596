/*
 * Binds fresh containers for one configuration transaction onto the current thread through
 * SyncManager, and removes them again. They are the target classes, callbacks, check keys, delete
 * keys and one batch map per entity kind. A second bindResource on the same thread replaces the
 * containers with empty ones.
 */
package com.fr.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * 绑定和解除一次配置事务要用的资源
 */
public class TransactionHelper {

    /**
     * One batch key per entity kind; both methods loop over this array, so a kind added here is
     * bound and unbound alike.
     */
    private static final String[] BATCHES = {"Entity_Batch", "XmlEntity_Batch", "ClassHelper_Batch"};

    public static void bindResource() {
        SyncManager.bindResource("target_classes", new HashSet());
        SyncManager.bindResource("callbacks", new ArrayList());
        SyncManager.bindResource("check_key", new HashMap());
        SyncManager.bindResource("delete_keys", new HashSet());
        for (String batch : BATCHES) {
            // LinkedHashMap keeps batch entries in the order they were put.
            SyncManager.bindResource(batch, new LinkedHashMap());
        }
    }

    public static void unbindResource() {
        SyncManager.unbindResource("target_classes");
        SyncManager.unbindResource("callbacks");
        SyncManager.unbindResource("check_key");
        SyncManager.unbindResource("delete_keys");
        for (String batch : BATCHES) {
            SyncManager.unbindResource(batch);
        }
    }
}
