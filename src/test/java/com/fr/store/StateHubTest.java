package com.fr.store;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.config.BaseDBEnv;
import com.fr.config.Configuration;
import com.fr.config.activator.ConfigurationActivator;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.holder.Conf;
import com.fr.serialization.SerializerSummary;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The state hub: in memory when standalone; in cluster mode on the Redis server that
 * StateServerConfig and RedisConfig name (Debian's redis-server on this machine).
 */
public class StateHubTest {

    private DBContext context;
    private ConfigurationActivator activator;

    @Before
    public void setUp() {
        context = DBContext.create();
        context.addEntityClass(Entity.class);
        context.addEntityClass(XmlEntity.class);
        context.addEntityClass(ClassHelper.class);
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:statehub;shutdown=true")
                .username("sa").password(""));
        BaseDBEnv.setDBContext(context);
        activator = new ConfigurationActivator();
        activator.start();
        // what the serialization activator does at the end of its start: the JDK serializer last
        SerializerSummary.getDefault().complete();
    }

    @After
    public void tearDown() {
        SerializerSummary.getDefault().reset();
        activator.stop();
        BaseDBEnv.setDBContext(null);
        context.destroy();
    }

    private static void set(final Configuration config, final String field, final Object value) {
        Configurations.update(new WorkerAdaptor(config.getClass()) {
            @Override
            public void run() {
                try {
                    Field f = config.getClass().getDeclaredField(field);
                    f.setAccessible(true);
                    ((Conf<Object>) f.get(config)).set(value);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void inClusterModeValuesLiveInRedisWhenTheStateServerSaysSo() throws Exception {
        set(StateServerConfig.getInstance(), "type", "redis");
        set(RedisConfig.getInstance(), "host", "127.0.0.1");
        // standalone: in this process
        StateHubManager.applyForService("state-hub-local").put("k", "v");
        // the core answers cluster mode (its channel is not needed here)
        ClusterBridge.setCluster(ClusterCore.getInstance());
        StateHubService service = StateHubManager.applyForService("state-hub-test");
        service.put("k", "v");
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertTrue(jedis.exists("state-hub-test:k"));
            assertEquals("v", service.get("k"));
            service.put("short", "lived", 50);
            assertTrue(jedis.pttl("state-hub-test:short") > 0);
            service.delete("k");
            assertTrue(!jedis.exists("state-hub-test:k"));
            assertNull(service.get("k"));
            assertTrue(!jedis.exists("state-hub-local:k"));
        } finally {
            ClusterBridge.setCluster(null);
        }
    }
}
