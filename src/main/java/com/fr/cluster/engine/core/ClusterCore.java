/*
 * Singleton cluster engine that owns the core JGroups channel and the lock factory built on it.
 * connect builds the channel, forwards every accepted membership view as a REFRESH event, joins
 * the core cluster, publishes this node's IP and only then creates the lock factory. disconnect
 * clears the lock factory and closes the channel. Node name, IP and HTTP port updates are not
 * applied here but fired as cluster events carrying an ID/value pair.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.cluster.engine.core.jchannel.JChannelFactory;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.cluster.engine.core.lock.FineClusterLockFactory;
import com.fr.cluster.engine.event.ClusterEventTrigger;
import com.fr.cluster.engine.member.view.FineClusterView;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.EventDispatcher;
import com.fr.event.EventTrigger;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.collections.combination.Pair;
import com.fr.third.jgroups.Event;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.ReceiverAdapter;
import com.fr.third.jgroups.View;
import com.fr.third.jgroups.stack.IpAddress;

public class ClusterCore implements Cluster {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ClusterCore INSTANCE = new ClusterCore();
    /**
     * Volatile so threads calling getLockFactory see the channel and factory set by connect or
     * cleared by disconnect.
     */
    private volatile JChannel jChannel;
    private volatile ClusterLockFactory lockFactory;

    private ClusterCore() {
    }

    public static ClusterCore getInstance() {
        return INSTANCE;
    }

    void connect() {
        jChannel = buildCoreChannel();
        // The receiver is installed before connecting so the first view after joining is also
        // fired as a REFRESH event.
        jChannel.setReceiver(new ReceiverAdapter() {
            @Override
            public void viewAccepted(View newView) {
                EventDispatcher.fire(ClusterCommand.REFRESH, newView);
            }
        });
        try {
            jChannel.connect(ProtocolStackType.CORE.getName());
            // Runs only after a successful connect, because it needs the channel's current view to
            // find this node's address.
            updateCurrentIP();
        } catch (Exception e) {
            // A failed connect is logged, the channel is closed and the failure is passed to the
            // caller, so no lock factory is built on an unconnected channel.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            jChannel.close();
            throw new IllegalStateException(e);
        }
        // Reached only when connect and the IP update succeeded.
        lockFactory = new FineClusterLockFactory(jChannel);
    }

    private void updateCurrentIP() {
        // Finds this node's logical address among the view members by machine ID and asks the
        // protocol stack for the matching physical address.
        IpAddress ipAddress = (IpAddress) jChannel.down(new Event(
                Event.GET_PHYSICAL_ADDRESS, ClusterEngineUtils.transformAddress(MachineMarker.currentID(),
                jChannel.getView().getMembers())));
        setNodeIP(MachineMarker.currentID(), ipAddress.getIpAddress().getHostAddress());
    }

    void disconnect() {
        // Cleared before closing, so getLockFactory returns null once shutdown starts.
        lockFactory = null;
        jChannel.close();
    }

    private JChannel buildCoreChannel() {
        return JChannelFactory.build(ProtocolStackType.CORE);
    }

    @Override
    public ClusterConfig getConfig() {
        return FineClusterConfig.getInstance();
    }

    @Override
    public boolean isClusterMode() {
        // Always true; this class only stands for a running cluster engine.
        return true;
    }

    @Override
    public ClusterLockFactory getLockFactory() {
        return lockFactory;
    }

    @Override
    public ClusterView getView() {
        return FineClusterView.getInstance();
    }

    @Override
    public EventTrigger getClusterEventTrigger(Filter<ClusterNode> filter) {
        return new ClusterEventTrigger(filter);
    }

    public void setNodeName(String ID, String name) {
        // The ID and new name travel as a Pair in an UPDATE_NODE_NAME event; nothing is changed
        // directly here.
        EventDispatcher.fire(ClusterCommand.UPDATE_NODE_NAME, new Pair(ID, name));
    }

    @Override
    public void setNodeIP(String ID, String ip) {
        EventDispatcher.fire(ClusterCommand.UPDATE_NODE_IP, new Pair(ID, ip));
    }

    @Override
    public void setNodeHttpPort(String ID, int port) {
        // The port is boxed into the Pair with the node ID and fired as UPDATE_NODE_PORT.
        EventDispatcher.fire(ClusterCommand.UPDATE_NODE_PORT, new Pair(ID, port));
    }
}
