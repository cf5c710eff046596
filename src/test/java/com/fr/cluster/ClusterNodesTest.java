/*
 * Builds a two-node cluster. An HSQLDB server on a free loopback port serves an in-memory database
 * to both nodes, and listeners record the ids of nodes joining and leaving. This JVM starts its
 * own node and writes a file, then launches a second JVM that runs ClusterTestNode.main on the
 * same classpath. That child is driven by commands on its stdin and answers with prefixed lines on
 * its stdout. All tests share this class-wide state, and name order decides the sequence: the file
 * test, then the scheduler check, then the test that ends by making the second node quit.
 */
package com.fr.cluster;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.lock.ClusterLock;
import com.fr.collection.utils.FineSharedCollections;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.sync.ehcache.config.EhCacheMode;
import com.fr.io.sync.ehcache.config.ResourceCacheConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.FineSharedMap;
import com.fr.regist.remove.FineLicenseRemoveController;
import com.fr.regist.remove.LicenseRemoveController;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.simple.SimpleWork;
import org.hsqldb.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Two nodes on 127.0.0.1 sharing one FineDB (HSQLDB in server mode): this JVM and a second process.
 * The nodes bind to loopback through JGroups' own setting, jgroups.bind_addr. The second node leaves in
 * the last test, by name.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClusterNodesTest {

    /**
     * Written from event callbacks and read by the tests, hence copy-on-write lists. The listeners
     * are registered before this node starts, so the second node's join cannot be missed.
     */
    private static final List<String> JOINED = new CopyOnWriteArrayList<String>();
    private static final List<String> LEFT = new CopyOnWriteArrayList<String>();

    private static Server db;
    private static Module root;
    private static Process other;
    private static BufferedReader otherOut;
    private static PrintStream otherIn;
    private static String otherId;

    @BeforeClass
    public static void setUp() throws Exception {
        // Set before any node starts. The same three values are passed to the child as -D flags,
        // so both JVMs bind to loopback and both have Mode switch the cluster on.
        System.setProperty("jgroups.bind_addr", "127.0.0.1");
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("fine.test.cluster", "true");
        int port;
        // Port 0 asks the OS for a free port. The socket is closed again at once so the HSQLDB
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        db = new Server();
        db.setSilent(true);
        db.setLogWriter(null);
        db.setAddress("127.0.0.1");
        db.setPort(port);
        db.setDatabaseName(0, "cluster");
        // A mem: database lives only inside the server process and disappears when db.stop runs.
        // hsqldb.tx=mvcc selects HSQLDB's MVCC transaction mode.
        db.setDatabasePath(0, "mem:cluster;hsqldb.tx=mvcc");
        db.start();
        // Both nodes receive this URL. ClusterTestNode.start writes it into each workspace's
        // config/db.properties.
        String url = "jdbc:hsqldb:hsql://127.0.0.1:" + port + "/cluster";
        EventDispatcher.listen(ClusterViewEvent.NODE_JOINED, new Listener<ClusterNode>() {
            @Override
            public void on(Event event, ClusterNode node) {
                JOINED.add(node.getID());
            }
        });
        EventDispatcher.listen(ClusterViewEvent.NODE_LEFT, new Listener<ClusterNode>() {
            @Override
            public void on(Event event, ClusterNode node) {
                LEFT.add(node.getID());
            }
        });
        // This node is started before the child is launched, which makes it the first member of
        // the cluster.
        root = ClusterTestNode.start(Files.createTempDirectory("node1").toFile(), url, "cluster-nodes-test.xml");
        // a file the second node finds when it joins
        ResourceIOUtils.write("reportlets/before.cpt", "before".getBytes(StandardCharsets.UTF_8));

        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child uses the same java binary and classpath, so it loads the same classes and
        // module XML. Merging stderr into stdout lets reply see everything, and a child that dies
        // closes the stream, which makes reply throw.
        other = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Djgroups.bind_addr=127.0.0.1", "-Djava.net.preferIPv4Stack=true", "-Dfine.test.cluster=true",
                ClusterTestNode.class.getName(), Files.createTempDirectory("node2").toString(), url)
                .redirectErrorStream(true).start();
        otherOut = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
        // Autoflush is on, so every println reaches the child immediately. Without it, commands
        // would sit in the buffer while reply waits for an answer.
        otherIn = new PrintStream(other.getOutputStream(), true, "UTF-8");
        // Blocks until the child prints its "id " line, which main does only after its module tree
        // has started.
        otherId = reply("id ");
    }

    @AfterClass
    public static void tearDown() {
        // If setUp failed before the child was launched, other is still null and nothing is
        // stopped here.
        if (other == null) {
            return;
        }
        if (other.isAlive()) {
            // The child is killed only if it is still running. Normally the last test has already
            // made it quit.
            other.destroyForcibly();
        }
        root.stop();
        ModuleContext.shutdown();
        SimpleWork.checkOut();
        db.stop();
        // Only fine.test.cluster is cleared. The two network properties stay set.
        System.clearProperty("fine.test.cluster");
    }

    /**
     * Reads the second node's output up to the line that starts with the prefix; the rest of it.
     */
    private static String reply(String prefix) throws Exception {
        // Each child line is echoed to stderr with a "node2> " prefix, and lines without the
        // wanted prefix are skipped. For example, with prefix "read " the line "read before"
        // returns "before".
        String line;
        while ((line = otherOut.readLine()) != null) {
            System.err.println("node2> " + line);
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        throw new AssertionError("second node ended");
    }

    /**
     * Sends one command, then waits for its answer. The child replies "done" to lock, unlock, quit
     * and unknown lines, and a prefixed value to queries.
     */
    private static String ask(String command, String prefix) throws Exception {
        otherIn.println(command);
        return reply(prefix);
    }

    /**
     * Polls every 100 ms for up to 15 seconds. An exception thrown by the condition ends the wait
     * at once and propagates.
     */
    private static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    @Test
    public void aFileWrittenOnOneNodeIsReadOnTheOther() throws Exception {
        // each node serves its own workspace, so the cache layer syncs the files
        assertEquals(EhCacheMode.CLUSTER_SYNC, ResourceCacheConfig.getInstance().getCacheMode());
        assertEquals("CACHE_LAYER", ResourceModuleContext.getCurrentRepo().getRepoName());
        // what was written before the second node joined is copied to it as it joins, later files follow
        assertEquals("before", ask("read reportlets/before.cpt", "read "));
        // Written after the second node has joined, so it reaches that node asynchronously. That
        // is why it is polled instead of read once.
        ResourceIOUtils.write("reportlets/after.cpt", "after".getBytes(StandardCharsets.UTF_8));
        waitFor("the file written after", new Condition() {
            public boolean holds() throws Exception {
                // A missing file makes the child print "read null". That does not equal "after",
                // so polling continues.
                return "after".equals(ask("read reportlets/after.cpt", "read "));
            }
        });
    }

    @Test
    public void twoNodesJoinShareLocksCallsEventsAndConfigurationThenOneLeaves() throws Exception {
        // joined: both in the view, and the second told this one through a cluster event
        assertTrue(ClusterBridge.isClusterMode());
        waitFor("both nodes in the view", new Condition() {
            public boolean holds() {
                return ClusterBridge.getView().listNodes().size() == 2 && ClusterBridge.getView().getNodeById(otherId) != null;
            }
        });
        // JOINED holds exactly one entry, the second node's id.
        assertEquals("[" + otherId + "]", JOINED.toString());

        // a lock held on the second node blocks this one until it is released there
        ClusterLock lock = ClusterBridge.getLockFactory().get("cluster-test");
        // ask returns only after the child's lock() has returned, so the lock is already held
        // there when the short tryLock below runs.
        ask("lock", "done");
        assertFalse(lock.tryLock(300, TimeUnit.MILLISECONDS));
        ask("unlock", "done");
        assertTrue(lock.tryLock(5, TimeUnit.SECONDS));
        lock.unlock();

        // a broadcast method runs on every node, a plain one only here, a targeted one only there
        ClusterTestNode.SEEN.clear();
        // The broadcast proxy uses an AnnotationInvocationFilter, so the @BroadCast method runs on
        // both nodes while here() runs only locally. The targeted proxy sends here("c") to the
        // node chosen on SWITCHER, the second one. So this JVM records a and b, and the child
        // records a and c.
        ClusterTestNode.broadcast.everywhere("a");
        ClusterTestNode.broadcast.here("b");
        ClusterTestNode.SWITCHER.setTarget(otherId);
        ClusterTestNode.targeted.here("c");
        assertEquals("[everywhere:a, here:b]", ClusterTestNode.SEEN.toString());
        assertEquals("[everywhere:a, here:c]", ask("seen", "seen "));

        // an event fired for every node reaches both
        ClusterTestNode.SEEN.clear();
        // The listener that start registered in each JVM records "event:e". The child's list
        // therefore ends up with three entries.
        ClusterCore.getInstance().getClusterEventTrigger(null).fire(ClusterTestNode.PING, "e");
        assertEquals("[event:e]", ClusterTestNode.SEEN.toString());
        assertEquals("[everywhere:a, here:c, event:e]", ask("seen", "seen "));

        // a configuration changed here is read again there
        assertEquals("none", ask("value", "value "));
        // The change is made inside a Configurations.update worker for SharedConfig. The child
        // reads the value through getInstance, which is "none" before the update.
        Configurations.update(new WorkerAdaptor(ClusterTestNode.SharedConfig.class) {
            @Override
            public void run() {
                ClusterTestNode.SharedConfig.getInstance().value.set("changed");
            }
        });
        // Read directly without polling, so the new value must already be visible on the child by
        // the time this answer arrives.
        assertEquals("changed", ask("value", "value "));

        // a shared map: what was in it reaches a node that opens it later, and later entries follow
        FineSharedMap<String, String> map = FineSharedCollections.namedMap("cluster-test");
        map.put("before", "1");
        waitFor("the entry made before", new Condition() {
            public boolean holds() throws Exception {
                return "1".equals(ask("map before", "map "));
            }
        });
        map.put("after", "2");
        waitFor("the entry made after", new Condition() {
            public boolean holds() throws Exception {
                return "2".equals(ask("map after", "map "));
            }
        });

        // licence removal asks every member in turn, the other one over RPC
        LicenseRemoveController removal = (LicenseRemoveController) FineLicenseRemoveController.getClusterTicket();
        try {
            // remove(3) must fail with a message containing "cluster is 2,", while remove(2) must
            // pass.
            removal.remove(3);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("cluster is 2,"));
        }
        removal.remove(2);

        // the second node leaves: this one sees it go
        ask("quit", "done");
        assertTrue(other.waitFor(20, TimeUnit.SECONDS));
        waitFor("the second node to leave", new Condition() {
            public boolean holds() {
                return ClusterBridge.getView().listNodes().size() == 1;
            }
        });
        assertEquals("[" + otherId + "]", LEFT.toString());
        // this node, the first, is the master: the crash monitor leaves a message naming the node
        BaseMessage message = BaseMessagePoolImpl.getInstance().popMessage();
        assertEquals(otherId, message.getPhoneJSONObject().getString("#node_id#"));
        assertEquals("64", message.getPhoneJSONObject().getString("#template_id#"));
    }

    @Test
    public void theTimeConsistenceJobIsScheduledOnceTheNodeHasJoined() throws Exception {
        // Sorted by name, this runs after the file test and before the test that makes the second
        // node quit, so the node has already joined.
        assertTrue(ScheduleJobManager.getInstance().checkJobIsExist("time", "consistence"));
    }
}
