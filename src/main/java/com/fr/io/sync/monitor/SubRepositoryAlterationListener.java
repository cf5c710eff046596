/*
 * Keeps the cache in step with file changes seen in the sub repository. Created files are cached,
 * changed files are refreshed and deleted files are removed. Each handler runs the base-class
 * handling first and converts the path with ResourceIOUtils.getRealPath. ResourceIOException on
 * create or change is logged, not rethrown.
 */
package com.fr.io.sync.monitor;

import com.fr.io.monitor.BaseResourceAlterationListener;
import com.fr.io.sync.utils.SyncCacheUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.resource.ResourceIOException;

public class SubRepositoryAlterationListener extends BaseResourceAlterationListener {

    @Override
    public void onFileCreate(String path) {
        super.onFileCreate(path);
        try {
            SyncCacheUtils.cache(ResourceIOUtils.getRealPath(path));
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void onFileChange(String path) {
        super.onFileChange(path);
        try {
            SyncCacheUtils.refreshCache(ResourceIOUtils.getRealPath(path));
        } catch (ResourceIOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void onFileDelete(String path) {
        super.onFileDelete(path);
        SyncCacheUtils.removeCache(ResourceIOUtils.getRealPath(path));
    }

}
