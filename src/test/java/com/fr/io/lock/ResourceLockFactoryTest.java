/*
 * Checks that a write lock taken through ResourceLockFactory on one path keeps a read lock on that
 * path from being taken on another thread, leaves other paths free, and frees the path once it is
 * released. The standalone cluster activator is started before each test and stopped after it. The
 * probe thread's executor is shut down first, so no pending probe outlives the cluster.
 */
package com.fr.io.lock;

import com.fr.cluster.engine.activator.standalone.StandaloneModeActivator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResourceLockFactoryTest {

    private final StandaloneModeActivator cluster = new StandaloneModeActivator();
    /**
     * A second thread is needed so each probe takes its lock from a thread other than the one that
     * holds the write lock.
     */
    private final ExecutorService other = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        cluster.start();
    }

    @After
    public void tearDown() {
        other.shutdownNow();
        cluster.stop();
    }

    @Test
    public void aPathLockedForWritingIsHeldAgainstOthersUntilReleased() throws Exception {
        ClusterFileLock write = ResourceLockFactory.getInstance().newWriteLock("reportlets/a.cpt");
        write.lock();
        assertFalse(tryLockElsewhere("reportlets/a.cpt"));
        assertTrue(tryLockElsewhere("reportlets/b.cpt"));
        write.release();
        assertTrue(tryLockElsewhere("reportlets/a.cpt"));
    }

    private boolean tryLockElsewhere(final String path) throws Exception {
        return other.submit(() -> {
            ClusterFileLock read = ResourceLockFactory.getInstance().newReadLock(path);
            // A 50 ms wait, so a held path makes the probe return false quickly. A granted read
            // lock is released at once, so the probe never leaves a lock behind for the next step.
            boolean locked = read.tryLock(50, TimeUnit.MILLISECONDS);
            if (locked) {
                read.release();
            }
            return locked;
        }).get();
    }
}
