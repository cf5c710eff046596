/*
 * Starts the module tree from resource-sync-test.xml once for the class, in a temporary workspace,
 * and checks the resource cache layer. With the repository cacheable, applying LOCAL_ENV again
 * puts CACHE_LAYER in front of it: reads fill the cache, writes reach the disk, and disk changes
 * and expired entries are read back from the repository. Both tests share the static workspace,
 * module tree and configuration, and each changes the configuration through Configurations.update
 * before re-applying the repository. A listener on the cache's put events tells the monitor's puts
 * from the test's own.
 */
package com.fr.io.sync;

import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.ehcache.config.EhCacheMode;
import com.fr.io.sync.ehcache.config.ResourceCacheConfig;
import com.fr.io.sync.repository.element.ResourceElement;
import com.fr.io.sync.repository.element.ResourceElementKey;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.event.CacheEventListenerAdapter;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.simple.SimpleWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResourceSyncActivatorTest {

    /**
     * Set once in setUp and shared by both tests; every file below lives under this folder.
     */
    private static File work;
    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        work = Files.createTempDirectory("resource-sync").toFile();
        SimpleWork.checkIn(work.getPath());
        root = ModuleContext.parseRoot("resource-sync-test.xml");
        root.start();
    }

    @AfterClass
    public static void tearDown() {
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Test
    public void cacheableRepositoryIsMaskedByTheCacheLayerThatFollowsTheDisk() throws Exception {
        // not cacheable: no cache layer
        assertEquals(EhCacheMode.NONE, ResourceCacheConfig.getInstance().getCacheMode());
        assertEquals("LOCAL_ENV", ResourceModuleContext.getCurrentRepo().getRepoName());

        // The worker names both config classes it changes. The new settings only shape the
        // repository once it is applied again.
        Configurations.update(new WorkerAdaptor(ResourceModuleConfig.class, ResourceCacheConfig.class) {
            public void run() {
                ResourceModuleConfig.getInstance().setCacheable(true);
                // A short monitor interval, so the scan-waiting loops below finish well inside
                // their 10 s limit.
                ResourceCacheConfig.getInstance().setMonitorInterval(100L);
            }
        });
        // written before the switch, so the monitor finds it in its first look and never creates it
        File file = new File(work, "reportlets/a.cpt");
        write(file, "disk");
        // a switch rebuilds the cache layer
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        assertEquals(EhCacheMode.STANDALONE, ResourceCacheConfig.getInstance().getCacheMode());
        assertEquals("CACHE_LAYER", ResourceModuleContext.getCurrentRepo().getRepoName());
        // Puts made on the test thread come from the test's own reads and writes. The listener
        // keeps only those made on any other thread, which the test takes as the monitor's scans.
        final Thread self = Thread.currentThread();
        // A concurrent set, since it is filled from another thread and read here.
        final Set<String> scanned = ConcurrentHashMap.newKeySet();
        ResourceSyncContext.getResourcesCache().getCacheEventNotificationService().registerListener(new CacheEventListenerAdapter() {
            @Override
            public void notifyElementPut(Ehcache cache, Element element) {
                // heard after the cache layer's own listener has compared the element with the disk
                if (Thread.currentThread() != self) {
                    scanned.add(((ResourceElementKey) element.getObjectKey()).getKeyPath());
                }
            }
        });

        assertEquals("disk", read("reportlets/a.cpt"));
        // kept in the cache, where the next read finds it
        assertEquals(1, cached());

        // written through the cache to the disk
        ResourceIOUtils.write("reportlets/b.cpt", "cache".getBytes(StandardCharsets.UTF_8));
        // Read straight from the file rather than through ResourceIOUtils, so the check proves the
        // bytes reached the disk and did not only sit in the cache.
        assertEquals("cache", new String(Files.readAllBytes(new File(work, "reportlets/b.cpt").toPath()), StandardCharsets.UTF_8));

        // a change on disk reaches the cache with the next scan
        File changed = new File(work, "a.tmp");
        write(changed, "changed on disk");
        // Written beside the target and moved in one atomic step, so a scan never reads a
        // half-written a.cpt.
        Files.move(changed.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        // Up to 200 tries at 50 ms, about 10 s, for a scan to replace the cached content.
        for (int i = 0; i < 200 && !"changed on disk".equals(read("reportlets/a.cpt")); i++) {
            Thread.sleep(50);
        }
        assertEquals("changed on disk", read("reportlets/a.cpt"));
        // deleted once the monitor has cached it, so no scan puts it back
        for (int i = 0; i < 200 && !scanned.contains("reportlets/b.cpt"); i++) {
            Thread.sleep(50);
        }
        // Deleted through ResourceIOUtils, then checked on disk, so the deletion must pass through
        // the cache layer to the file.
        assertTrue(ResourceIOUtils.delete("reportlets/b.cpt"));
        assertTrue(!new File(work, "reportlets/b.cpt").exists());
    }

    @Test
    public void anExpiredEntryOfAnActiveCacheIsReadAgainFromTheRepository() throws Exception {
        Configurations.update(new WorkerAdaptor(ResourceModuleConfig.class, ResourceCacheConfig.class) {
            public void run() {
                ResourceModuleConfig.getInstance().setCacheable(true);
                ResourceCacheConfig.getInstance().setPassive(false);
            }
        });
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        // outside the folders the monitor watches, so no scan puts it again
        File file = new File(work, "c.cpt");
        ResourceElement element = ResourceElement.create(file.getPath(), "cached".getBytes(StandardCharsets.UTF_8));
        // A time to live of 1, so the entry expires while the loop below is still waiting.
        element.setTimeToLive(1);
        // Put into the cache before the file is written, so cache and disk disagree. The value the
        // assertion finally sees tells which one it came from.
        ResourceSyncContext.getResourcesCache().put(element);
        write(file, "on disk");
        // the expired entry is gone on this read and read again from the disk into the cache
        ResourceElementKey key = ResourceElementKey.createFromPath(file.getPath());
        // Polls up to 100 times at 50 ms until a get finds the entry expired and returns null. The
        // assertion's get then expects the element reloaded from the disk.
        for (int i = 0; i < 100 && ResourceSyncContext.getResourcesCache().get(key) != null; i++) {
            Thread.sleep(50);
        }
        assertEquals("on disk", new String(((ResourceElement) ResourceSyncContext.getResourcesCache().get(key)).getData(), StandardCharsets.UTF_8));
    }

    /**
     * Number of entries now held in the resource cache.
     */
    private static int cached() {
        return ResourceSyncContext.getResourcesCache().getSize();
    }

    private static String read(String path) {
        return new String(ResourceIOUtils.readBytes(path), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders such as reportlets may not exist yet in the fresh workspace.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
