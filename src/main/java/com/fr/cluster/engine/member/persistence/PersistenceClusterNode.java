/*
 * Configuration-backed record of one cluster node. Its fields are Conf holders, so values are read
 * and written through the configuration layer. The class does no locking of its own;
 * FineClusterPersistence creates and updates these records. State is stored as the string form of
 * a ClusterNodeState and turned back into the enum on read.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 持久化的集群节点实体类.
 * <p>
 * 本类不做同步, 线程安全由访问它的持久机处理
 */
public class PersistenceClusterNode extends UniqueKey implements ClusterNode {

    // Simple Properties ---------------------------------------------------------------------------------------------

    /**
     * ID
     */
    private Conf<String> id = Holders.simple(null);
    /**
     * 名称
     */
    private Conf<String> name = Holders.simple(null);
    /**
     * IP地址
     */
    private Conf<String> ip = Holders.simple(null);
    /**
     * 端口号
     */
    private Conf<Integer> httpPort = Holders.simple(58312);
    /**
     * 产品版本列表
     */
    private ObjectColConf<Collection<ProductVersion>> productVersionList = Holders.objCollection(new ArrayList(), ProductVersion.class);
    /**
     * 地址组
     */
    private ColConf<Collection<String>> addresses = Holders.collection(new ArrayList(), String.class);
    /**
     * 状态（只能是ClusterNodeState的常量枚举toString()）
     */
    private Conf<String> state = Holders.simple(null);

    // Constructors --------------------------------------------------------------------------------------------------

    public PersistenceClusterNode() {
    }

    /**
     * Used for the local machine's first record. ID and state are required, but this is checked
     * only when assertions are enabled. A null address list leaves the empty default in place, the
     * IP stays unset, and the port keeps its default until set.
     */
    PersistenceClusterNode(String id, String name,
                           ClusterNodeState state,
                           List<String> addresses,
                           List<ProductVersion> productVersions) {

        assert StringUtils.isNotEmpty(id);
        assert state != null;

        this.id.set(id);
        this.name.set(name);
        this.state.set(state.toString());
        if (addresses != null) {
            this.addresses.set(addresses);
        }
        this.productVersionList.set(productVersions);
    }

    // ClusterNode Implementation ------------------------------------------------------------------------------------

    @Override
    public String getID() {
        return this.id.get();
    }

    @Override
    public String getName() {
        return this.name.get();
    }

    @Override
    public String getIP() {
        return this.ip.get();
    }

    @Override
    public List<String> getAvailableAddresses() {
        // The holder is declared as a Collection, so it is cast to List for the ClusterNode
        // interface.
        return (List<String>) this.addresses.get();
    }

    @Override
    public int getHttpPort() {
        return this.httpPort.get();
    }

    @Override
    public ClusterNodeState getState() {
        // Decodes the string stored by the constructor or setState back into the enum with
        // valueOf.
        return ClusterNodeState.valueOf(this.state.get());
    }

    @Override
    public List<ProductVersion> getProductVersionList() {
        return (List<ProductVersion>) this.productVersionList.get();
    }

    // Setters -------------------------------------------------------------------------------------------------------

    void setState(ClusterNodeState state) {
        assert state != null;
        this.state.set(state.toString());
    }

    void setName(String name) {
        // Null becomes an empty string, so an update with a missing name clears the name instead
        // of storing null.
        if (name == null) {
            name = "";
        }
        this.name.set(name);
    }

    public void setIP(String ip) {
        if (ip == null) {
            ip = "";
        }
        this.ip.set(ip);
    }

    void setHttpPort(int port) {
        // A port of 0 leaves the current port unchanged, so the holder keeps its default or its
        // last nonzero value. Negative ports are stored as given.
        if (port == 0) {
            return;
        }
        this.httpPort.set(port);
    }

    void setAvailableAddresses(List<String> addresses) {
        // A null list keeps the previous addresses rather than clearing them.
        if (addresses != null) {
            this.addresses.set(addresses);
        }
    }

    void setProductVersionList(List<ProductVersion> productVersions) {
        this.productVersionList.set(productVersions);
    }

    @Override
    public String toString() {
        // Shows the node by its stored name.
        return getName();
    }
}
