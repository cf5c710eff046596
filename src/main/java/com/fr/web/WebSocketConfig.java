/*
 * Holds the persisted WebSocket server settings: listening ports, request port, host name,
 * protocol, and key-store and trust-store locations, passwords and formats. Each setting lives in
 * a Conf holder tagged with an @Identifier name, and the getters and setters read and write
 * through those holders. getInstance fetches the instance from ConfigContext once and caches it in
 * a volatile static. getRequestPort and getAvailablePorts derive values from the stored ones.
 * clone replaces every holder with its own clone.
 */
package com.fr.web;

import com.fr.cluster.ClusterBridge;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.web.socketio.WebSocketProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WebSocketConfig extends DefaultConfiguration {

    private static final int DEFAULT_PORT_2 = 39888;
    private static final int DEFAULT_PORT_1 = 38888;
    /**
     * Used only as the request port, and only in cluster mode when no request port is stored.
     */
    private static final int DEFAULT_REQUEST_PORT = 38889;
    private static volatile WebSocketConfig config = null;
    /**
     * Defaults to 38888 then 39888; getPort and getAvailablePorts keep this order.
     */
    @Identifier("port")
    private ColConf<Collection<Integer>> port = Holders.collection(newList(DEFAULT_PORT_1, DEFAULT_PORT_2), Integer.class);
    @Identifier("requestPort")
    private Conf<Integer> requestPort = Holders.simple(0);
    @Identifier("hostName")
    private Conf<String> hostName = Holders.simple("0.0.0.0");
    @Identifier("protocol")
    private Conf<String> protocol = Holders.simple(WebSocketProtocol.PLAIN.getProtocol());
    @Identifier("keyStore")
    private Conf<String> keyStore = Holders.simple("");
    @Identifier("keyStorePassword")
    private Conf<String> keyStorePassword = Holders.simple("");
    @Identifier("keyStoreFormat")
    private Conf<String> keyStoreFormat = Holders.simple("JKS");
    @Identifier("trustStore")
    private Conf<String> trustStore = Holders.simple("");
    @Identifier("trustStorePassword")
    private Conf<String> trustStorePassword = Holders.simple("");
    @Identifier("trustStoreFormat")
    private Conf<String> trustStoreFormat = Holders.simple("JKS");

    public static WebSocketConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(WebSocketConfig.class);
        }
        return config;
    }

    /**
     * Builds the mutable default port list; it is called from a field initializer, so it runs
     * during each instance's construction.
     */
    private <T> List<T> newList(T... values) {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, values);
        return list;
    }

    public Integer[] getPort() {
        // toArray always returns a new array here, so changing the result leaves the stored ports
        // unchanged.
        return (Integer[]) port.get().toArray(new Integer[0]);
    }

    public void setPort(Integer... port) {
        // Arrays.asList keeps the argument order; duplicates pass through and are dropped later
        // only by getAvailablePorts.
        this.port.set(Arrays.asList(port));
    }

    public int getRequestPort() {
        int requestPort = this.requestPort.get();
        // With 0 stored, cluster mode gives 38889 and non-cluster mode gives 38888; any non-zero
        // stored value is returned as is.
        return requestPort != 0 ? requestPort : (ClusterBridge.isClusterMode() ? DEFAULT_REQUEST_PORT : DEFAULT_PORT_1);
    }

    public void setRequestPort(int requestPort) {
        this.requestPort.set(requestPort);
    }

    public String getHostName() {
        return hostName.get();
    }

    public void setHostName(String hostName) {
        this.hostName.set(hostName);
    }

    public WebSocketProtocol getProtocol() {
        // Stored as the protocol's string form and turned back into the enum through
        // WebSocketProtocol.parse on every read.
        return WebSocketProtocol.parse(protocol.get());
    }

    public void setProtocol(WebSocketProtocol protocol) {
        this.protocol.set(protocol.getProtocol());
    }

    public String getKeyStore() {
        return keyStore.get();
    }

    public void setKeyStore(String keyStore) {
        this.keyStore.set(keyStore);
    }

    public String getKeyStorePassword() {
        return keyStorePassword.get();
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword.set(keyStorePassword);
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat.get();
    }

    public void setKeyStoreFormat(String keyStoreFormat) {
        this.keyStoreFormat.set(keyStoreFormat);
    }

    public String getTrustStore() {
        return trustStore.get();
    }

    public void setTrustStore(String trustStore) {
        this.trustStore.set(trustStore);
    }

    public String getTrustStorePassword() {
        return trustStorePassword.get();
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword.set(trustStorePassword);
    }

    public String getTrustStoreFormat() {
        return trustStoreFormat.get();
    }

    public void setTrustStoreFormat(String trustStoreFormat) {
        this.trustStoreFormat.set(trustStoreFormat);
    }

    public Integer[] getAvailablePorts() {
        // LinkedHashSet keeps first-seen order and drops repeats. Request port 38888 with ports
        // {38888, 39888} yields [38888, 39888]. In cluster mode, with the same ports and no stored
        // request port, the result is [38889, 38888, 39888].
        Set<Integer> integerSet = new LinkedHashSet<Integer>();
        Collections.addAll(integerSet, getRequestPort());
        Collections.addAll(integerSet, getPort());
        return integerSet.toArray(new Integer[0]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each holder is then replaced with its own clone so the copy does not hold the original's
        // holder objects.
        WebSocketConfig config = (WebSocketConfig) super.clone();
        config.port = (ColConf<Collection<Integer>>) this.port.clone();
        config.requestPort = (Conf<Integer>) this.requestPort.clone();
        config.hostName = (Conf<String>) this.hostName.clone();
        config.protocol = (Conf<String>) this.protocol.clone();
        config.keyStore = (Conf<String>) this.keyStore.clone();
        config.keyStorePassword = (Conf<String>) this.keyStorePassword.clone();
        config.keyStoreFormat = (Conf<String>) this.keyStoreFormat.clone();
        config.trustStore = (Conf<String>) this.trustStore.clone();
        config.trustStorePassword = (Conf<String>) this.trustStorePassword.clone();
        config.trustStoreFormat = (Conf<String>) this.trustStoreFormat.clone();
        return config;
    }

}
