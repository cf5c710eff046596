/*
 * Records within a sync session which deletes already ran, so that repeats can be skipped.
 */
package com.fr.config.dao;

import com.fr.config.utils.SyncUtils;
import com.fr.transaction.SyncManager;

import java.util.Set;

/**
 * 一次事务里已经删过的 id 或前缀不必再删
 */
public class DeleteHelper {

    /**
     * @param dao    dao 的名字
     * @param key    要删的 id 或前缀
     * @param prefix key 是否为前缀
     * @return 是否需要真正执行删除
     */
    public static boolean needDelete(String dao, String key, boolean prefix) {
        // Outside sync status, or with no delete_keys set bound, every delete runs and nothing is
        // recorded.
        if (!SyncUtils.getStatus()) {
            return true;
        }
        Set<String> deleted = SyncManager.getResource("delete_keys");
        if (deleted == null) {
            return true;
        }
        String name = dao + ":" + key;
        for (String done : deleted) {
            // A trailing "*" marks a prefix, so once "entity:a.b.*" is stored, "entity:a.b.c"
            // matches and is skipped.
            if (done.equals(name) || (done.endsWith("*") && name.startsWith(done.substring(0, done.length() - 1)))) {
                return false;
            }
        }
        deleted.add(prefix ? name + "*" : name);
        return true;
    }
}
