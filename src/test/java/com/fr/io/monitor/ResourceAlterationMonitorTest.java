/*
 * Checks that a ResourceAlterationMonitor takes a first snapshot of the reportlets folder and,
 * once started, reports each file created, changed and deleted since that snapshot exactly once to
 * the observer's listener. The workspace is checked in on a temporary folder before each test and
 * checked out after it. This makes the relative paths written through ResourceIOUtils land under
 * that folder, where the test can also delete a file directly.
 */
package com.fr.io.monitor;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResourceAlterationMonitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A copy-on-write list, because the listener may add events from the monitor's thread while
     * the test thread polls its size.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() {
        SimpleWork.checkIn(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        SimpleWork.checkOut();
    }

    @Test
    public void eachScanReportsFilesCreatedChangedAndDeletedSinceTheLast() throws Exception {
        ResourceIOUtils.write("reportlets/a.cpt", "a");
        ResourceIOUtils.write("reportlets/b.cpt", "b");
        ResourceAlterationObserver observer = new ResourceAlterationObserver("reportlets", null);
        observer.addListener(new BaseResourceAlterationListener() {
            public void onFileCreate(String file) {
                events.add("create " + file);
            }

            public void onFileChange(String file) {
                events.add("change " + file);
            }

            public void onFileDelete(String file) {
                events.add("delete " + file);
            }
        });
        ResourceAlterationMonitor monitor = new ResourceAlterationMonitor(-1, observer);
        // Polls up to 100 times at 20 ms, about 2 s, for the first snapshot. Changes made before
        // it is taken would belong to the baseline and never be reported.
        for (int i = 0; i < 100 && !monitor.initialized(); i++) {
            Thread.sleep(20);
        }

        ResourceIOUtils.write("reportlets/c.cpt", "c");
        ResourceIOUtils.write("reportlets/a.cpt", "changed");
        // b.cpt is removed straight from disk, not through ResourceIOUtils, so only the scan can
        // notice the deletion.
        assertTrue(new File(folder.getRoot(), "reportlets/b.cpt").delete());
        monitor.start();
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            Thread.sleep(20);
        }
        // Exactly three events means one per file and no duplicates, even though the loop above
        // stops at the first moment three are present.
        assertEquals(3, events.size());
        assertTrue(events.contains("create reportlets/c.cpt"));
        assertTrue(events.contains("change reportlets/a.cpt"));
        assertTrue(events.contains("delete reportlets/b.cpt"));
    }
}
