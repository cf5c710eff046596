/*
 * One configured node of a Redis cluster: its host, a port that defaults to 6379, and a password
 * where blank means none.
 */
package com.fr.store.impl.redis;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * Redis集群中的一个服务器
 */
public class HostAndPort extends UniqueKey {

    private Conf<String> host = Holders.simple("");
    private Conf<Integer> port = Holders.simple(6379);
    private Conf<String> password = Holders.simple("");

    public String getHost() {
        return host.get();
    }

    public int getPort() {
        return port.get();
    }

    public String getPassword() {
        return password.get();
    }
}
