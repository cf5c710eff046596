/*
 * Starts one node's module tree from cluster-test.xml in a fresh temporary workspace, once for the
 * whole class, and checks it runs standalone. The view holds one member, the expected cluster
 * tickets are registered, and named locks behave across threads. No database URL is passed, and
 * the ClusterTestNode.Mode activator only switches clustering on when the fine.test.cluster
 * property is true, so this relies on that property being unset. tearDown stops the tree, shuts
 * the module context and checks the workspace out, the reverse of ClusterTestNode.start.
 */
package com.fr.cluster;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.engine.assist.monitor.impl.time.ClusterTimeMeasureTicket;
import com.fr.cluster.engine.ticket.FineClusterTicketSeller;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.lock.ClusterLock;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.regist.remove.FineLicenseRemoveController;
import com.fr.transaction.ValidateProxy;
import com.fr.workspace.simple.SimpleWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The cluster module without the cluster setting: standalone mode.
 */
public class ClusterModuleTest {

    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        // A null database URL makes start skip writing config/db.properties.
        root = ClusterTestNode.start(Files.createTempDirectory("standalone").toFile(), null, "cluster-test.xml");
    }

    @AfterClass
    public static void tearDown() {
        root.stop();
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Test
    public void standaloneModeIsChosenAndTheTicketsAreReserved() {
        assertFalse(ClusterBridge.isClusterMode());
        List<ClusterNode> nodes = ClusterBridge.getView().listNodes();
        assertEquals(1, nodes.size());
        ClusterNode current = ClusterBridge.getView().getCurrent();
        assertSame(current, nodes.get(0));
        assertEquals(ClusterNodeState.Member, current.getState());
        // An unknown node id yields null, not an exception.
        assertNull(ClusterBridge.getView().getNodeById("other"));
        // the module's own two, and those contributed to its right: configuration, test, licence
        List<ClusterTicket> tickets = FineClusterTicketSeller.getInstance().get();
        assertTrue(tickets.contains(ValidateProxy.getInstance()));
        assertTrue(tickets.contains(ClusterTimeMeasureTicket.getInstance()));
        assertTrue(tickets.contains(FineLicenseRemoveController.getClusterTicket()));
        assertEquals(5, tickets.size());
    }

    @Test
    public void standaloneLockIsSharedByName() throws Exception {
        // The lock is looked up by the test class as its key. The second lookup with the same key
        // below must reach the same lock state.
        final ClusterLock held = ClusterBridge.getLockFactory().get(ClusterModuleTest.class);
        final CountDownLatch locked = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // The lock is held on a separate thread, so this thread's tryLock meets a different owner.
        // The locked latch signals that the hold is in place, and the release latch tells the
        // other thread when to let go.
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                held.lock();
                locked.countDown();
                try {
                    // An interrupt is ignored. The thread then goes on to unlock, so the lock is
                    // never left held.
                    release.await();
                } catch (InterruptedException ignore) {
                }
                held.unlock();
            }
        });
        other.start();
        // Bounded wait, so a lock that never gets taken fails the test instead of hanging it.
        assertTrue(locked.await(5, TimeUnit.SECONDS));
        ClusterLock same = ClusterBridge.getLockFactory().get(ClusterModuleTest.class);
        // The immediate attempt fails while the other thread holds the lock under the same name.
        assertFalse(same.tryLock());
        release.countDown();
        // join returns only after unlock has run on the other thread. The one-second tryLock below
        // therefore should succeed.
        other.join();
        assertTrue(same.tryLock(1, TimeUnit.SECONDS));
        same.unlock();
    }
}
