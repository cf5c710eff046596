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
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.simple.SimpleWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResourceSyncActivatorTest {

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

        Configurations.update(new WorkerAdaptor(ResourceModuleConfig.class, ResourceCacheConfig.class) {
            public void run() {
                ResourceModuleConfig.getInstance().setCacheable(true);
                ResourceCacheConfig.getInstance().setMonitorInterval(100L);
            }
        });
        // a switch rebuilds the cache layer
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        assertEquals(EhCacheMode.STANDALONE, ResourceCacheConfig.getInstance().getCacheMode());
        assertEquals("CACHE_LAYER", ResourceModuleContext.getCurrentRepo().getRepoName());

        File file = new File(work, "reportlets/a.cpt");
        write(file, "disk");
        assertEquals("disk", read("reportlets/a.cpt"));
        assertEquals(1, ResourceModuleContext.getCurrentRepo() == null ? 0 : cached());

        // written through the cache to the disk
        ResourceIOUtils.write("reportlets/b.cpt", "cache".getBytes(StandardCharsets.UTF_8));
        assertEquals("cache", new String(Files.readAllBytes(new File(work, "reportlets/b.cpt").toPath()), StandardCharsets.UTF_8));

        // a change on disk reaches the cache with the next scan
        write(file, "changed on disk");
        for (int i = 0; i < 100 && !"changed on disk".equals(read("reportlets/a.cpt")); i++) {
            Thread.sleep(50);
        }
        assertEquals("changed on disk", read("reportlets/a.cpt"));
        assertTrue(ResourceIOUtils.delete("reportlets/b.cpt"));
        assertTrue(!new File(work, "reportlets/b.cpt").exists());
    }

    @Test
    public void anExpiredEntryOfAnActiveCacheIsReadAgainFromTheRepository() throws Exception {
        Configurations.update(new WorkerAdaptor(ResourceModuleConfig.class, ResourceCacheConfig.class) {
            public void run() {
                ResourceModuleConfig.getInstance().setCacheable(true);
                ResourceCacheConfig.getInstance().setPassive(false);
                // no scan in the meantime
                ResourceCacheConfig.getInstance().setMonitorInterval(3600000L);
            }
        });
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        // after the monitor's first scan
        Thread.sleep(300);
        File file = new File(work, "reportlets/c.cpt");
        ResourceElement element = ResourceElement.create(file.getPath(), "cached".getBytes(StandardCharsets.UTF_8));
        element.setTimeToLive(1);
        ResourceSyncContext.getResourcesCache().put(element);
        write(file, "on disk");
        Thread.sleep(1100);
        // the expired entry is gone on this read and read again from the disk into the cache
        assertNull(ResourceSyncContext.getResourcesCache().get(ResourceElementKey.createFromPath(file.getPath())));
        assertEquals("on disk", new String(((ResourceElement) ResourceSyncContext.getResourcesCache().get(ResourceElementKey.createFromPath(file.getPath()))).getData(), StandardCharsets.UTF_8));
    }

    private static int cached() {
        return ResourceSyncContext.getResourcesCache().getSize();
    }

    private static String read(String path) {
        return new String(ResourceIOUtils.readBytes(path), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
