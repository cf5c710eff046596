/*
 * Tests that entity reads are served from the ehcache built for the database, configured from
 * config/ehcache.db.properties in the workspace. The settings file is written before check-in and
 * before the modules from dbcache-test.xml start. The asserted time to live of 1234 seconds shows
 * the file was read. The test saves a FunctionMessage, reads it back by id in a new session, and
 * expects exactly one more cache hit.
 */
package com.fr.cache.db;

import com.fr.config.BaseDBEnv;
import com.fr.log.message.FunctionMessage;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class DBCacheTest {

    private Module root;

    @After
    public void tearDown() {
        // Stops the module tree, shuts down the module context and checks out the workspace, in
        // the reverse order of setup.
        root.stop();
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Test
    public void entityReadComesFromTheCacheTheSettingsFileShapes() throws Exception {
        File home = Files.createTempDirectory("dbcache").toFile();
        new File(home, "config").mkdirs();
        Files.write(new File(home, "config/ehcache.db.properties").toPath(),
                "timeToLiveSecond=1234\n".getBytes(StandardCharsets.ISO_8859_1));
        SimpleWork.checkIn(home.getAbsolutePath());
        root = ModuleContext.parseRoot("dbcache-test.xml");
        root.start();

        DAOSessionStore store = new DAOSessionStore(BaseDBEnv.getDBContext());
        FunctionMessage message = FunctionMessage.build("SUM");
        store.openSession();
        store.beginTransaction();
        // Persisted and committed in a session that is then closed, so the later read runs in a
        // new session.
        store.getDAOSession().persist(message);
        store.commitTransaction();
        store.closeSession();

        Ehcache cache = entityCache();
        assertNotNull(cache);
        assertEquals(1234, cache.getCacheConfiguration().getTimeToLiveSeconds());
        // The hit count is taken just before the read; reading by id must add exactly one hit.
        long hits = cache.getStatistics().cacheHitCount();
        store.openSession();
        assertEquals("SUM", store.getDAOSession().getById(message.getId(), FunctionMessage.class).getFunc());
        store.closeSession();
        assertEquals(hits + 1, cache.getStatistics().cacheHitCount());
    }

    private static Ehcache entityCache() {
        for (CacheManager manager : CacheManager.ALL_CACHE_MANAGERS) {
            // The manager is found by a name fragment, and the entity cache by a region name that
            // contains FunctionMessage's package and class name. The result is null when no
            // manager matches.
            if (manager.getName().contains("DB_CACHE:FineDB:")) {
                return manager.getEhcache("hibernate_cache_com_fr_log_message_functionmessage");
            }
        }
        return null;
    }
}
