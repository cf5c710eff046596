/*
 * Keeps the shared resources cache and the sub repository in step. The cache methods read a path
 * from the sub repository held by ResourceSyncContext and put the result into that context's
 * Ehcache. The doAfter hooks work the other way: they write or delete the sub-repository file for
 * a cached element, then update the MD5 assistant's record of it. pathToKey and keyToPath convert
 * between absolute paths under the configured work root and work-root-relative keys.
 */
package com.fr.io.sync.utils;

import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.context.SubRepoMD5Assistant;
import com.fr.io.sync.repository.element.ResourceElement;
import com.fr.io.sync.repository.element.ResourceElementKey;
import com.fr.io.utils.RepositoryUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.workspace.resource.ResourceIOException;

import java.io.IOException;
import java.io.InputStream;

public class SyncCacheUtils {

    public static void cache(String path) throws ResourceIOException {
        cache(path, true);
    }


    /**
     * When fresh is false, the element goes in through Ehcache's put with
     * doNotNotifyCacheReplicators set to true, so replicators are not told of it. The one-argument
     * overload and both refreshCache methods pass true.
     */
    public static void cache(String path, boolean fresh) throws ResourceIOException {
        ResourceRepository sub = ResourceSyncContext.getSub();
        Ehcache cache = ResourceSyncContext.getResourcesCache();
        if (fresh) {
            cache.put(ResourceElement.create(path, sub.read(path)));
        } else {
            cache.put(ResourceElement.create(path, sub.read(path)), true);
        }
    }


    public static void removeCache(String path) {
        ResourceSyncContext.getResourcesCache().remove(ResourceElementKey.createFromPath(path));
    }


    public static void refreshCache(String path) throws ResourceIOException {
        cache(path);
    }


    public static void refreshCache(ResourceElement e) throws ResourceIOException {
        // Re-reads the content from the sub repository by the key's sub path instead of reusing
        // the data already held in e.
        cache(e.key().getSubPath());
    }


    public static void doAfterCachePut(ResourceElement element) {
        String currentMD5 = element.getMD5();
        if (needProcess(element)) {
            ResourceRepository sub = ResourceSyncContext.getSub();
            // compareMd5 returns false only when the sub file exists and its MD5 equals the
            // element's, so an unchanged file is not rewritten. This early return also skips the
            // MD5 assistant update below.
            if (!compareMd5(element)) {
                return;
            }

            try {
                if (ArrayUtils.isEmpty(element.getData())) {
                    sub.createFile(element.getSubPath());
                } else {
                    sub.write(element.getSubPath(), element.getStream());
                }
            } catch (ResourceIOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // Reached even when needProcess rejected the element, so the assistant records the
        // element's MD5 under its key path whenever an MD5 is present.
        if (!StringUtils.isEmpty(currentMD5) && ResourceSyncContext.getMd5Assistant() != null) {
            ResourceSyncContext.getMd5Assistant().update(element.getKeyPath(), currentMD5);
        }
    }


    public static void doAfterCacheRemoved(ResourceElement element) {
        if (needProcess(element)) {
            String path = element.getSubPath();
            ResourceSyncContext.getSub().delete(path);
        }
        // The assistant entry is removed whether or not the file was deleted. Its key comes from
        // pathToKey on the sub path, not from getKeyPath as in doAfterCachePut.
        SubRepoMD5Assistant assistant = ResourceSyncContext.getMd5Assistant();
        if (assistant != null) {
            assistant.remove(pathToKey(element.getSubPath()));
        }

    }

    private static boolean needProcess(ResourceElement element) {
        if (element == null) {
            return false;
        } else if (!element.fromSelf() && isSubClusterShared()) {
            FineLoggerFactory.getLogger().info("Current sub is cluster shared and '" + ((ResourceElementKey) element.getObjectKey()).getKeyPath() + "' is already processed, ignore!");
            return false;
        }
        return true;
    }


    public static String pathToKey(String path) {
        if (RepositoryUtils.isWindowsPath(path)) {
            path = path.replace("\\", "/");
        }
        String key = path;
        String prefix = ResourceModuleContext.getConfig().getWorkRoot();
        // With work root /work, preLength is 1, and /work/reports/a.cpt yields reports/a.cpt from
        // substring(0 + 5 + 1). With root /work/, preLength is 0 and substring(6) gives the same
        // key. A path without the root comes back unchanged apart from backslash conversion.
        int preLength = prefix.endsWith("/") ? 0 : 1;
        int index = path.indexOf(prefix);
        if (index != -1) {
            key = path.substring(index + prefix.length() + preLength);
        }
        return key;
    }

    public static String keyToPath(String key) {
        String path = ResourceModuleContext.getConfig().getWorkRoot();
        return StableUtils.pathJoin(path, key);
    }


    private static boolean compareMd5(ResourceElement element) {
        ResourceRepository sub = ResourceSyncContext.getSub();
        String currentMD5 = element.getMD5();
        InputStream input = sub.read(element.getSubPath());
        // A missing sub file counts as different, so the caller writes it; an empty computed MD5
        // also counts as different.
        if (input == null) {
            return true;
        }
        try {
            String filekey = MD5Calculator.calculateMD5(input);
            return StringUtils.isEmpty(filekey) || !currentMD5.equals(filekey);

        } finally {
            try {
                input.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().info(e.getMessage());
            }
        }
    }


    private static boolean isSubClusterShared() {
        return ResourceModuleContext.getInstalledComponent(ResourceSyncContext.getSub().getRepoName()).isShared();
    }

}
