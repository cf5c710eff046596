/*
 * Checks the Redis detectors built by DetectorUtils on a single server at the local port and on a
 * two-node cluster started by the test. The cluster test starts redis-server processes on free
 * ports in the temporary folder. It splits the hash slots between them, joins them and waits for a
 * healthy state before pinging. The processes are always destroyed at the end.
 */
package com.fr.detector;

import com.fr.third.redis.clients.jedis.Jedis;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Needs Debian's redis-server: the one on 127.0.0.1:6379 (without password), and the binary to
 * start a two-node cluster on free ports.
 */
public class RedisDetectorTest {

    private static final String HOST = "127.0.0.1";
    /**
     * The redis.port system property overrides the default port.
     */
    private static final int PORT = Integer.getInteger("redis.port", 6379);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pingsASingleRedisAndFailsWithAWrongPassword() throws Exception {
        assertTrue(DetectorUtils.build("redis").host(HOST).port(PORT).ping());
        try {
            DetectorUtils.build("redis").host(HOST).port(PORT).password("wrong").ping();
            fail();
        } catch (DetectorException expected) {
            // AUTH refused
        }
    }

    @Test
    public void pingsARedisCluster() throws Exception {
        List<Process> nodes = new ArrayList<Process>();
        try {
            int[] ports = {freePort(), freePort()};
            for (int port : ports) {
                // Each node gets its own cluster config file and log in the temporary folder.
                // Snapshots and the append-only file are turned off, so nothing else is written.
                nodes.add(new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", HOST,
                        "--cluster-enabled", "yes", "--cluster-config-file", "nodes-" + port + ".conf",
                        "--dir", folder.getRoot().getPath(), "--save", "", "--appendonly", "no")
                        .redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), port + ".log")).start());
            }
            Jedis first = connect(ports[0]);
            Jedis second = connect(ports[1]);
            // Redis has 16384 slots, and range ends are exclusive. The first node takes 0 to 8191
            // and the second takes 8192 to 16383, so every slot is covered, which the cluster
            // needs before it reports ok.
            first.clusterAddSlots(range(0, 8192));
            second.clusterAddSlots(range(8192, 16384));
            first.clusterMeet(HOST, ports[1]);
            // Polls up to 100 times at 100 ms, about ten seconds. If the state never turns ok, the
            // loop ends anyway and the ping below decides.
            for (int i = 0; i < 100 && !(first.clusterInfo().contains("cluster_state:ok")
                    && second.clusterInfo().contains("cluster_state:ok")); i++) {
                Thread.sleep(100);
            }
            first.close();
            second.close();

            // Each host and port pair adds one node to the cluster detector.
            assertTrue(DetectorUtils.build("redis_cluster").host(HOST).port(ports[0]).host(HOST).port(ports[1]).ping());
        } finally {
            for (Process node : nodes) {
                node.destroy();
            }
        }
    }

    private static Jedis connect(int port) throws InterruptedException {
        // Retries until the freshly started server accepts a ping: 51 tries about 100 ms apart,
        // after which the last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                Jedis jedis = new Jedis(HOST, port);
                jedis.ping();
                return jedis;
            } catch (RuntimeException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * A free port whose cluster bus port (10000 above it) is free too.
     */
    private static int freePort() throws Exception {
        while (true) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // Ports under 55000 keep port plus 10000 in range; 54999 gives a bus port of 64999.
            // Binding the bus port and closing it again shows it was free at that moment.
            if (port < 55000) {
                try (ServerSocket bus = new ServerSocket(port + 10000)) {
                    return port;
                } catch (java.io.IOException ignored) {
                    // bus port taken
                }
            }
        }
    }

    /**
     * Gives to minus from values starting at from, so range(0, 8192) holds 0 to 8191.
     */
    private static int[] range(int from, int to) {
        int[] slots = new int[to - from];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = from + i;
        }
        return slots;
    }
}
