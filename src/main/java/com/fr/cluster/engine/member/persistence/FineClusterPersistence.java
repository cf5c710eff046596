/*
 * Stores the static record of each cluster node as a configuration map from node ID to
 * PersistenceClusterNode. Changes run as Configurations.update workers. updateCurrentNode also
 * holds the write lock, while getNode and getAll hold the read lock. The local record is created
 * on its first state change and afterwards refreshed with the machine's current addresses, ID and
 * product versions. A static listener revalidates this configuration whenever SYNC_CONFIG is
 * fired, which FineClusterNodeController does at the end of every approach.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersionManager;
import com.fr.transaction.Configurations;
import com.fr.transaction.ValidateProxy;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 集群持久机访问器类.
 * <p>
 * {@link com.fr.cluster.engine.member.persistence.ClusterPersistence}
 */
public class FineClusterPersistence extends Configuration implements ClusterPersistence {

    private static FineClusterPersistence INSTANCE;

    public static FineClusterPersistence getInstance() {
        // The first call looks the instance up through ConfigContext and caches it; later calls
        // return the cached one.
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(FineClusterPersistence.class);
        }
        return INSTANCE;
    }

    static {
        // Registered once, when the class loads. On SYNC_CONFIG it validates only this
        // configuration class, passing an empty list as the second argument.
        EventDispatcher.listen(ClusterCommand.SYNC_CONFIG, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                Set<Class<? extends Configuration>> set = new HashSet<Class<? extends Configuration>>();
                set.add(FineClusterPersistence.class);
                ValidateProxy.getInstance().getValidateManager().validateConfig(set, new LinkedList());
            }
        });
    }


    // Fields --------------------------------------------------------------------------------------------------------

    private ObjectMapConf<Map<String, PersistenceClusterNode>> nodeMap =
            Holders.objMap(new HashMap(), String.class, PersistenceClusterNode.class);

    // Thread Safety Lock --------------------------------------------------------------------------------------------

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * The write lock serializes updateCurrentNode. The read lock lets getNode and getAll read
     * alongside each other, but not while that update holds the write lock.
     */
    private final Lock read = lock.readLock();
    private final Lock write = lock.writeLock();

    // Constructors & Operations -------------------------------------------------------------------------------------

    public FineClusterPersistence() {
    }

    @Override
    public void updateCurrentNode(final ClusterNodeState newState) {
        write.lock();
        try {
            Configurations.update(new WorkerAdaptor(this.getClass()) {
                @Override
                public void run() {
                    executeNodeUpdate(newState);
                }
            });
        } finally {
            write.unlock();
        }
    }

    /**
     * 更新当前节点
     */
    private void executeNodeUpdate(ClusterNodeState newState) {
        // The record is keyed by MachineMarker.currentID(). With no entry yet, a new record is
        // built from the machine's name, the given state, all addresses and the version list.
        // Otherwise only the state and the machine-derived data are refreshed, so a name, IP or
        // port set through the update commands is kept. Example: an existing Member record that
        // receives Leaving keeps its name and port and gets the state Leaving.
        PersistenceClusterNode node = nodeMap.get().get(MachineMarker.currentID());
        if (node == null) {
            node = new PersistenceClusterNode(
                    MachineMarker.currentID()
                    , MachineMarker.currentName()
                    , newState
                    , ClusterEngineUtils.getAllAddresses()
                    , ProductVersionManager.getInstance().getVersionList()
            );
            nodeMap.put(node.getID(), node);
        } else {
            node.setState(newState);
            update4CorrectData(node);
        }
    }

    /**
     * 用当前机器的数据刷新节点的地址、ID和产品版本
     */
    private void update4CorrectData(PersistenceClusterNode node) {
        node.setAvailableAddresses(ClusterEngineUtils.getAllAddresses());
        // Resets the stored ID to the current machine ID, which is the same value used as this
        // record's map key.
        node.setId(MachineMarker.currentID());
        node.setProductVersionList(ProductVersionManager.getInstance().getVersionList());
    }

    @Override
    public void updateConnectivity(ClusterView view) {
        // 连接信息不持久化
    }

    @Override
    public ClusterNode getNode(String id) {
        read.lock();
        ClusterNode node = null;
        try {
            // Gives null when no node has that ID.
            node = nodeMap.get().get(id);
        } finally {
            read.unlock();
        }
        return node;
    }

    @Override
    public String getNameSpace() {
        // The namespace is the simple class name, FineClusterPersistence.
        return this.getClass().getSimpleName();
    }

    public ClusterNode getCurrent() {
        // Null when no record for this machine exists yet, for example before its first
        // updateCurrentNode.
        return getNode(MachineMarker.currentID());
    }

    public List<ClusterNode> getAll() {
        read.lock();
        try {
            // Builds a new list on each call, in the map's iteration order, so callers can change
            // the list without changing the map.
            List<ClusterNode> nodes = new ArrayList<ClusterNode>();
            Map<String, PersistenceClusterNode> nodeMapGet = nodeMap.get();
            for (Map.Entry<String, PersistenceClusterNode> entry : nodeMapGet.entrySet()) {
                nodes.add(entry.getValue());
            }
            return nodes;
        } finally {
            read.unlock();
        }
    }

    /**
     * 设置节点用户输入的名字
     */
    void updateNodeName(final String id, final String name) {
        // A blank ID, or an ID with no record, makes this a no-op. setName stores a null name as
        // an empty string.
        if (StringUtils.isBlank(id)) {
            return;
        }
        Configurations.update(new WorkerAdaptor(this.getClass()) {
            @Override
            public void run() {
                PersistenceClusterNode node = nodeMap.get().get(id);
                if (node == null) {
                    return;
                }
                node.setName(name);
            }
        });
    }

    /**
     * 设置节点ip
     */
    void updateNodeIp(final String id, final String newIp) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        // The record is looked up before the update worker runs. An unknown ID, or an IP equal to
        // the stored string, returns early, so no update is started at all.
        final PersistenceClusterNode node = nodeMap.get().get(id);
        if (node == null || AssistUtils.equals(newIp, node.getIP())) {
            return;
        }
        Configurations.update(new WorkerAdaptor(this.getClass()) {
            @Override
            public void run() {
                node.setIP(newIp);
            }
        });
    }

    /**
     * 设置节点端口
     */
    void updateNodeHttpPort(final String key, final Integer newPort) {
        // A null or 0 port is ignored before any update. The key is not checked for blank, so an
        // unknown key only makes the worker return.
        if (newPort == null || newPort == 0) {
            return;
        }
        Configurations.update(new WorkerAdaptor(this.getClass()) {
            @Override
            public void run() {
                PersistenceClusterNode node = nodeMap.get().get(key);
                if (node == null) {
                    return;
                }
                node.setHttpPort(newPort);
            }
        });
    }
}
