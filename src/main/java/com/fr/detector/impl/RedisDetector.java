/*
 * Checks that a Redis server or cluster answers, choosing the path from the type set on the
 * builder. Single mode opens one Jedis connection to the first host and port, authenticates when a
 * password is set, and expects "PONG". Cluster mode builds a JedisCluster from all host/port pairs
 * and expects its echo string back. Client errors inside each try are wrapped in
 * DetectorException, and the client is closed in the finally block.
 */
package com.fr.detector.impl;

import com.fr.detector.Detector;
import com.fr.detector.DetectorException;
import com.fr.detector.Server;
import com.fr.stable.StringUtils;
import com.fr.third.redis.clients.jedis.HostAndPort;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.JedisPoolConfig;

import java.util.HashSet;
import java.util.Set;

public class RedisDetector extends Detector {

    public boolean ping() throws DetectorException {
        if(Server.REDIS == type) {
            // Exactly one host is required, and the first port added is the one used with it.
            if(hosts.size() != 1) {
                throw new DetectorException("single redis server must contain one host");
            }

            Jedis client = null;
            String host = hosts.get(0);
            int port = ports.get(0);
            try {
                client = new Jedis(host, port);
                if(StringUtils.isNotEmpty(password)) {
                    client.auth(password);
                }
                String result = client.ping();
                return "PONG".equals(result);
            } catch (Exception e) {
                throw new DetectorException(e);
            } finally {
                if(null != client) client.close();
            }
        }

        if(Server.REDIS_CLUSTER == type) {
            if(hosts.size() < 2) {
                throw new DetectorException("redis cluster server must contain at least two servers!");
            }

            Set<HostAndPort> nodes = new HashSet<HostAndPort>();

            // Pairs are matched by index, so hosts.get(i) goes with ports.get(i); the assert only
            // runs when assertions are enabled.
            assert hosts.size() == ports.size();
            int size = hosts.size();
            for(int i  = 0; i < size; i++) {
                nodes.add(new HostAndPort(hosts.get(i), ports.get(i)));
            }
            // The pool allows at most one connection, keeps none idle, waits at most 2000 ms, and
            // tests each connection when it is borrowed.
            JedisPoolConfig config = new JedisPoolConfig();
            config.setMaxIdle(0);
            config.setMaxTotal(1);
            config.setMinIdle(0);
            config.setMaxWaitMillis(2000L);
            config.setTestOnBorrow(true);

            JedisCluster client = null;
            try {
                if(StringUtils.isNotEmpty(password)) {
                    // The arguments are a connection timeout of 15000 ms, a socket timeout of
                    // 10000 ms, and at most 5 attempts.
                    client = new JedisCluster(nodes, 15000, 10000,5, password, config);
                } else {
                    client =  new JedisCluster(nodes, 15000, 10000, 5, config);
                }
                String ret = client.echo("HI FINE!");

                return ret.equals("HI FINE!");

            } catch (Exception e) {
                throw new DetectorException(e);
            } finally {
                if(null != client) client.close();
            }
        }

        // Reached only when type is neither Redis kind, for example when type() was never called
        // and type is null.
        throw new DetectorException("unknown server type" + type);
    }

}
