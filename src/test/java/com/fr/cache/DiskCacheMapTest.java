/*
 * Tests that DiskCacheMap keeps each value in its own file under the folder that the registered
 * CacheProvider gives. setUp registers a provider returning the JUnit temporary folder. tearDown
 * registers null so that later tests do not use a folder JUnit has deleted.
 */
package com.fr.cache;

import com.fr.general.ManagerFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DiskCacheMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // as TopModule registers the server's cache
        ManagerFactory.registerCacheProvider(new CacheProvider() {
            public File getCacheDirectory() {
                return folder.getRoot();
            }
        });
    }

    @After
    public void tearDown() {
        ManagerFactory.registerCacheProvider(null);
    }

    @Test
    public void valuesLiveInFilesUnderTheCacheFolder() {
        DiskCacheMap map = new DiskCacheMap();
        assertNull(map.put("a", "first"));
        // put returns the previous value, as a java.util.Map does: null the first time, then
        // first.
        assertEquals("first", map.put("a", "second"));
        map.put("b", 2);
        File[] dirs = folder.getRoot().listFiles();
        // The map creates one DATA_ folder for itself, with one file per key, so two files for a
        // and b.
        assertEquals(1, dirs.length);
        assertTrue(dirs[0].getName().startsWith("DATA_"));
        assertEquals(2, dirs[0].listFiles().length);

        assertEquals("second", map.get("a"));
        assertEquals(2, map.size());
        for (Object entry : map.entrySet()) {
            assertTrue(((Map.Entry) entry).getValue() != null);
        }
        // Removing b returns its value and deletes its file, leaving one file.
        assertEquals(2, map.remove("b"));
        assertEquals(1, dirs[0].listFiles().length);
        map.release();
        // release() deletes the map's whole folder.
        assertFalse(dirs[0].exists());
    }
}
