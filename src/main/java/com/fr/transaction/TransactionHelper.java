package com.fr.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 事务开始时绑定, 结束时解绑配置事务用到的资源
 */
public class TransactionHelper {

    public static void bindResource() {
        SyncManager.bindResource("target_classes", new HashSet());
        SyncManager.bindResource("callbacks", new ArrayList());
        SyncManager.bindResource("check_key", new HashMap());
    }

    public static void unbindResource() {
        SyncManager.unbindResource("target_classes");
        SyncManager.unbindResource("callbacks");
        SyncManager.unbindResource("check_key");
    }
}
