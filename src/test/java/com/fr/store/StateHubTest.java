/*
 * Checks that StateHubManager hands out in-memory services while standalone, and Redis-backed ones
 * once ClusterBridge reports cluster mode and the state server config names Redis. Keys are stored
 * in Redis as the service name, a colon and the key, which the test reads back with its own Jedis
 * client on port 6379. setUp completes the default serializer chain and tearDown resets it. The
 * finally block clears the cluster so other tests run standalone.
 */
package com.fr.store;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.config.ConfigStoreRule;
import com.fr.serialization.SerializerSummary;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.third.redis.clients.jedis.Jedis;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static com.fr.config.ConfigStoreRule.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The state hub: in memory when standalone; in cluster mode on the Redis server that
 * StateServerConfig and RedisConfig name (Debian's redis-server on this machine).
 */
public class StateHubTest {

    @Rule
    public final ConfigStoreRule store = new ConfigStoreRule("statehub");

    @Before
    public void setUp() {
        // what the serialization activator does at the end of its start: the JDK serializer last
        SerializerSummary.getDefault().complete();
    }

    @After
    public void tearDown() {
        // Undoes complete() so the next test builds its serializer chain from scratch.
        SerializerSummary.getDefault().reset();
    }

    @Test
    public void inClusterModeValuesLiveInRedisWhenTheStateServerSaysSo() throws Exception {
        set(StateServerConfig.getInstance(), "type", "redis");
        set(RedisConfig.getInstance(), "host", "127.0.0.1");
        // standalone: in this process
        StateHubManager.applyForService("state-hub-local").put("k", "v");
        // the core answers cluster mode (its channel is not needed here)
        ClusterBridge.setCluster(ClusterCore.getInstance());
        // Applied for after the switch to cluster mode, so this service writes to Redis.
        StateHubService service = StateHubManager.applyForService("state-hub-test");
        service.put("k", "v");
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertTrue(jedis.exists("state-hub-test:k"));
            // The value round-trips through Redis and the serializer chain completed in setUp.
            assertEquals("v", service.get("k"));
            service.put("short", "lived", 50);
            // The third argument gives the entry a lifetime, so Redis must report a positive
            // remaining time in milliseconds rather than -1 for no expiry.
            assertTrue(jedis.pttl("state-hub-test:short") > 0);
            service.delete("k");
            assertTrue(!jedis.exists("state-hub-test:k"));
            assertNull(service.get("k"));
            // The service taken while standalone wrote only to memory, so its key never appears in
            // Redis.
            assertTrue(!jedis.exists("state-hub-local:k"));
        } finally {
            // Reset in finally so a failed assertion does not leave later tests in cluster mode.
            ClusterBridge.setCluster(null);
        }
    }
}
