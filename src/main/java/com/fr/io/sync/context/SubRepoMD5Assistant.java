/*
 * Keeps a map from resource keys to MD5 digests for a sub repository and compares it with a remote
 * map to decide what to sync. The constructor starts a fixed pool of processors plus one threads,
 * walks every folder listed by WebInfResourceFolders under the component work root, and submits
 * one hashing task per file path. It then blocks on a latch until all tasks finish. Each task
 * stores its digest under the key SyncCacheUtils.pathToKey gives for the path. Afterwards get,
 * add, update, remove and contains edit the same map, and stop shuts the pool down.
 */
package com.fr.io.sync.context;

import com.fr.ehcache.cluster.bootstrap.BootstrapSyncType;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.sync.utils.MD5Calculator;
import com.fr.io.sync.utils.SyncCacheUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 辅助计算子仓库 md5 值
 */
public class SubRepoMD5Assistant {
    private ResourceRepository sub;
    /**
     * A concurrent map is used because pool threads add entries in parallel during init.
     */
    private Map<String, String> md5Map = new ConcurrentHashMap<>();
    private ExecutorService pool;

    public SubRepoMD5Assistant(ResourceRepository sub) {
        this.pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        this.sub = sub;
        init();
    }

    private void init() {
        try {
            FineLoggerFactory.getLogger().info("Collecting all resource file names...");
            Set<String> names = new HashSet<>();
            // The work root comes from the installed component registered under the repository's
            // name. An exception here or during the walk is logged, and the map stays empty
            // because no task has been submitted yet.
            String root = ResourceModuleContext.getInstalledComponent(sub.getRepoName()).getWorkRoot();
            for (String f : WebInfResourceFolders.get()) {
                names.addAll(getResourceNames(StableUtils.pathJoin(root, f)));
            }
            // The latch count equals the number of collected paths, and every task counts down in
            // finally. So await returns once each file has been tried, whether or not it produced
            // a digest. With no files the count is zero and await returns at once.
            CountDownLatch latch = new CountDownLatch(names.size());
            FineLoggerFactory.getLogger().info("Calculating resources' md5 now...");
            for (String name : names) {
                pool.submit(new CalculateMD5Task(name, latch));
            }
            latch.await();
            FineLoggerFactory.getLogger().info("Calculate resources' md5 completed!");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Recurses through subdirectories and returns only file paths, each built by joining the
     * listed name onto its parent path.
     */
    private Set<String> getResourceNames(String dir) {
        Set<String> names = new HashSet<>();
        for (String fileName : sub.list(dir)) {
            String path = StableUtils.pathJoin(dir, fileName);
            if (sub.isDirectory(path)) {
                names.addAll(getResourceNames(path));
            } else {
                names.add(path);
            }
        }
        return names;
    }

    public Map<String, String> getSubResourceMD5Map() {
        return this.md5Map;
    }

    /**
     * Each remote entry is classed against the local map: an equal digest gives CHANGELESS, a
     * different digest gives UPDATE, and a key absent locally gives REMOVE. Local keys missing
     * from the remote map give PUT. For example, remote {a=1, b=2} against local {a=1, c=3} yields
     * a CHANGELESS, b REMOVE and c PUT.
     */
    public Map<String, BootstrapSyncType> getSyncResourceList(Map<String, String> remote) {
        Map<String, BootstrapSyncType> resourceList = new HashMap<>();
        Map<String, String> sub = getSubResourceMD5Map();

        for (Map.Entry<String, String> r : remote.entrySet()) {
            String name = r.getKey();
            String md5 = r.getValue();
            if (sub.containsKey(name)) {
                if (sub.get(name).equals(md5)) {
                    resourceList.put(name, BootstrapSyncType.CHANGELESS);
                } else {
                    resourceList.put(name, BootstrapSyncType.UPDATE);
                }
            } else {
                resourceList.put(name, BootstrapSyncType.REMOVE);
            }
        }
        for (Map.Entry<String, String> s : sub.entrySet()) {
            String name = s.getKey();
            if (!remote.containsKey(name)) {
                resourceList.put(name, BootstrapSyncType.PUT);
            }
        }
        return resourceList;
    }


    public String get(String key) {
        return md5Map.get(key);
    }

    public void update(String key, String value) {
        md5Map.put(key, value);
    }

    public void add(String key, String value) {
        md5Map.put(key, value);
    }

    public void remove(String key) {
        md5Map.remove(key);
    }

    public boolean contains(String key) {
        return md5Map.containsKey(key);
    }

    public void stop() {
        pool.shutdown();
    }

    private class CalculateMD5Task implements Runnable {
        String file;
        CountDownLatch latch;

        CalculateMD5Task(String file, CountDownLatch latch) {
            this.file = file;
            this.latch = latch;
        }

        @Override
        public void run() {
            try (InputStream in = sub.read(file)) {
                if (in == null) {
                    FineLoggerFactory.getLogger().error("Calculate md5 of " + file + " failed, it won't be synchronized!");
                }
                String md5 = MD5Calculator.calculateMD5(in);
                // Only a non-empty digest is stored, so a file that could not be hashed has no key
                // and will be classed by getSyncResourceList as missing locally.
                if (StringUtils.isNotEmpty(md5)) {
                    String key = SyncCacheUtils.pathToKey(file);
                    add(key, md5);
                }
            } catch (IOException ignored) {
                // failures on closing the stream are ignored
            } finally {
                latch.countDown();
            }
        }

    }
}
