/*
 * Stores each space's entries in Redis, one key per entry, with values serialized to bytes by the
 * summary serializer. All instances share one lazily built connection: a JedisPool for a single
 * server or a JedisCluster client, chosen per instance by the clustered flag. Both are built from
 * configuration on first use and kept for the life of the class.
 */
package com.fr.store.impl.redis;

import com.fr.serialization.SerializerHelper;
import com.fr.serialization.SerializerSummaryAdaptor;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubService;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisPool;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;
import com.fr.third.redis.clients.jedis.Protocol;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Redis里的键值空间: 键为"空间名:键", 值以序列化器写成字节.
 * 连接单个服务器(RedisConfig)或一个集群(RedisClusterConfig), 所有空间共用.
 */
public class RedisStateHubService implements StateHubService {

    private static JedisPool pool;
    private static JedisCluster cluster;

    private final String name;
    private final boolean clustered;

    public RedisStateHubService(String name, boolean clustered) {
        this.name = name;
        this.clustered = clustered;
    }

    /**
     * The method is synchronized on the class, so concurrent first calls build only one pool.
     */
    private static synchronized JedisPool pool() {
        if (pool == null) {
            RedisConfig config = RedisConfig.getInstance();
            // A blank password becomes null, so the connection is made without AUTH.
            String password = StringUtils.isBlank(config.getPassword()) ? null : config.getPassword();
            pool = new JedisPool(new JedisPoolConfig(), config.getHost(), config.getPort(), Protocol.DEFAULT_TIMEOUT, password);
        }
        return pool;
    }

    private static synchronized JedisCluster cluster() {
        if (cluster == null) {
            Set<com.fr.third.redis.clients.jedis.HostAndPort> nodes = new HashSet<com.fr.third.redis.clients.jedis.HostAndPort>();
            String password = null;
            for (HostAndPort server : RedisClusterConfig.getInstance().getServers()) {
                nodes.add(new com.fr.third.redis.clients.jedis.HostAndPort(server.getHost(), server.getPort()));
                // The cluster client takes a single password; the first non-blank one in server
                // order is used for all nodes.
                if (password == null && StringUtils.isNotBlank(server.getPassword())) {
                    password = server.getPassword();
                }
            }
            // Connection and socket timeouts both use the Jedis default, and each command gets up
            // to 5 attempts across redirections between nodes.
            cluster = new JedisCluster(nodes, Protocol.DEFAULT_TIMEOUT, Protocol.DEFAULT_TIMEOUT, 5, password, new JedisPoolConfig());
        }
        return cluster;
    }

    private byte[] key(String key) {
        // Prefixing the space name keeps spaces apart in one keyspace: space "session" with key
        // "abc" becomes "session:abc".
        return (name + ":" + key).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object get(String key) throws Exception {
        byte[] data;
        if (clustered) {
            data = cluster().get(key(key));
        } else {
            // try-with-resources returns the borrowed connection to the pool even when the command
            // throws.
            try (Jedis jedis = pool().getResource()) {
                data = jedis.get(key(key));
            }
        }
        // A missing key yields null without calling the serializer.
        return data == null ? null : SerializerHelper.deserialize(data, SerializerSummaryAdaptor.get());
    }

    @Override
    public void put(String key, Object value) throws Exception {
        byte[] data = SerializerHelper.serialize(value, SerializerSummaryAdaptor.get());
        if (clustered) {
            cluster().set(key(key), data);
        } else {
            try (Jedis jedis = pool().getResource()) {
                jedis.set(key(key), data);
            }
        }
    }

    @Override
    public void put(String key, Object value, long expireMillis) throws Exception {
        byte[] data = SerializerHelper.serialize(value, SerializerSummaryAdaptor.get());
        if (clustered) {
            // psetex stores the value and its lifetime in milliseconds in one command, so Redis
            // itself removes the value when the lifetime ends.
            cluster().psetex(key(key), expireMillis, data);
        } else {
            try (Jedis jedis = pool().getResource()) {
                jedis.psetex(key(key), expireMillis, data);
            }
        }
    }

    @Override
    public void delete(String key) {
        if (clustered) {
            cluster().del(key(key));
        } else {
            try (Jedis jedis = pool().getResource()) {
                jedis.del(key(key));
            }
        }
    }
}
