/*
 * Runs the whole module tree of config-store-test.xml once for the class, in a temporary
 * workspace, and checks the configuration beans it serves. The READY listener is attached before
 * the first start so that it sees the first ready event. One test writes two beans in a single
 * update and restarts the tree to read them back. The other holds an update open on one thread
 * while a second thread reads the same bean, and checks that the read neither waits nor sees the
 * uncommitted value.
 */
package com.fr.config.activator;

import com.fr.cache.CacheConfiguration;
import com.fr.base.Style;
import com.fr.config.ConfigEvent;
import com.fr.config.DayOfWeek;
import com.fr.config.ServerPreferenceConfig;
import com.fr.config.StyleMap;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.file.CacheConfig;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.simple.SimpleWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigurationActivatorTest {

    /**
     * Holds one entry per READY event, filled in by LISTENER.
     */
    private static final List<String> READY = new ArrayList<String>();
    private static final Listener<Null> LISTENER = new Listener<Null>() {
        @Override
        public void on(Event event, Null param) {
            READY.add("ready");
        }
    };
    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("config").toFile().getAbsolutePath());
        // Registered before root.start so that the ready event fired by the first start is not
        // missed.
        EventDispatcher.listen(ConfigEvent.READY, LISTENER);
        root = ModuleContext.parseRoot("config-store-test.xml");
        root.start();
    }

    @AfterClass
    public static void tearDown() {
        EventDispatcher.stopListen(LISTENER);
        root.stop();
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Test
    public void beanValueSurvivesRestartOfTheTree() throws Exception {
        // Exactly one ready event, from the start in setUp, must have been seen by now.
        assertEquals(1, READY.size());
        // A single worker is declared for both classes, so both beans are written in one
        // transaction.
        Configurations.update(new WorkerAdaptor(CacheConfig.class, ServerPreferenceConfig.class) {
            @Override
            public void run() {
                ServerPreferenceConfig preference = ServerPreferenceConfig.getInstance();
                preference.setSupportGzip(false);
                preference.setSessionDeadTime(1000L);
                preference.setFirstDayOfWeek(DayOfWeek.MONDAY);
                preference.setMailAddress4log("a@b.c,d@e.f");
                preference.setFlexibleValue("attr", "v1");
                StyleMap styles = new StyleMap();
                styles.put("title", new Style());
                preference.setStyleMap(styles);
                CacheConfig.getInstance().setMaxMemSize(1024);
                CacheConfig.getInstance().setAlwaysReloadTpl(false);
                CacheConfiguration db = new CacheConfiguration();
                db.setName("db");
                db.setMaxElementsInMemory(42);
                CacheConfig.getInstance().setDbConfig(db);
            }
        });
        // Restarting the whole tree makes the reads below come from the store.
        root.stop();
        root.start();
        ServerPreferenceConfig preference = ServerPreferenceConfig.getInstance();
        assertFalse(preference.isSupportGzip());
        assertEquals(1000L, preference.getSessionDeadTime());
        assertEquals(DayOfWeek.MONDAY, preference.getFirstDayOfWeek());
        // The comma-separated string comes back split into its two addresses.
        assertEquals(Arrays.asList("a@b.c", "d@e.f"), preference.getMailAddress4log().toList());
        assertEquals("v1", preference.getFlexibleValue("attr"));
        assertEquals(Collections.singleton("title"), preference.getStyleMap().keySet());
        CacheConfig config = CacheConfig.getInstance();
        assertEquals(1024, config.getMaxMemSize());
        assertFalse(config.isAlwaysReloadTpl());
        assertEquals("db", config.getDbConfig().getName());
        assertEquals(42, config.getDbConfig().getMaxElementsInMemory());
    }

    @Test
    public void beanIsReadWhileAnUpdateThatWroteItIsOpen() throws Exception {
        // The updater releases written after its set; the reader releases read after its get,
        // which also lets the open update finish.
        final CountDownLatch written = new CountDownLatch(1);
        final CountDownLatch read = new CountDownLatch(1);
        final AtomicLong seen = new AtomicLong();
        final long before = ServerPreferenceConfig.getInstance().getSessionDeadTime();
        Thread updater = new Thread(new Runnable() {
            @Override
            public void run() {
                Configurations.update(new WorkerAdaptor(ServerPreferenceConfig.class) {
                    @Override
                    public void run() {
                        // before + 1 is written but not committed while the update waits below.
                        ServerPreferenceConfig.getInstance().setSessionDeadTime(before + 1);
                        written.countDown();
                        try {
                            // Keeps the update and its uncommitted write open until the reader has
                            // read.
                            read.await();
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        });
        updater.start();
        written.await();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                seen.set(ServerPreferenceConfig.getInstance().getSessionDeadTime());
                read.countDown();
            }
        });
        // As a daemon thread, the reader cannot keep the JVM alive if its read never returns.
        reader.setDaemon(true);
        reader.start();
        // on FineDB's shipped settings the read does not wait for the open update
        boolean done = read.await(30, TimeUnit.SECONDS);
        // Releases the updater even if the reader hung, so join returns; counting down a latch
        // that is already at zero does nothing.
        read.countDown();
        updater.join();
        assertTrue("the read waited for the open update", done);
        // The reader must have seen the committed value, not the one the open update wrote.
        assertEquals(before, seen.get());
        // Once join returns, the update has committed, so the new value is visible.
        assertEquals(before + 1, ServerPreferenceConfig.getInstance().getSessionDeadTime());
    }
}
