/*
 * Wraps a connected JGroups channel as the single Ehcache CachePeer that stands for every other
 * node. Replicators call send, which ships a batch of event messages as one JGroups message,
 * either broadcast or addressed to one node. Identity methods derive from the channel's cluster
 * name and local address. The per-entry remote access methods of CachePeer are unsupported.
 */
package com.fr.ehcache.cluster.peer;

import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.Message;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.distribution.CachePeer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表集群中其他节点的对等方: 缓存事件经它的通道发给所有其他节点, 或只发给一个节点
 */
public class JGroupsCachePeer implements CachePeer {

    private final JChannel channel;

    public JGroupsCachePeer(JChannel channel) {
        this.channel = channel;
    }

    /**
     * 发给所有其他节点
     */
    @Override
    public void send(List eventMessages) {
        send(null, eventMessages);
    }

    /**
     * @param dest 目标节点, null为所有其他节点
     */
    public void send(Address dest, List<JGroupEventMessage> eventMessages) {
        // Null or empty batches send nothing.
        if (eventMessages == null || eventMessages.isEmpty()) {
            return;
        }
        try {
            // The batch is copied into an ArrayList so the payload is serializable whatever list
            // the caller passed, such as the replicator's singleton list; a null destination
            // reaches every member.
            channel.send(new Message(dest, (Serializable) new ArrayList<JGroupEventMessage>(eventMessages)));
        } catch (Exception e) {
            // Send failures are logged and swallowed, so the caller never sees them.
            FineLoggerFactory.getLogger().error("Failed to send cache messages " + eventMessages + " to " + dest, e);
        }
    }

    /**
     * @return 除本节点外的成员, 可以修改
     */
    public List<Address> getOtherGroupMembers() {
        // The list is copied from the current view so the caller may change it; members [A, B, C]
        // seen from B give [A, C].
        List<Address> members = new ArrayList<Address>(channel.getView().getMembers());
        members.remove(getLocalAddress());
        return members;
    }

    public Address getLocalAddress() {
        return channel.getAddress();
    }

    @Override
    public String getName() {
        return channel.getClusterName();
    }

    @Override
    public String getGuid() {
        // String.valueOf turns a null address into "null" instead of failing.
        return String.valueOf(getLocalAddress());
    }

    @Override
    public String getUrl() {
        return getName();
    }

    @Override
    public String getUrlBase() {
        return getName();
    }

    /**
     * 以下是RMI对等方逐个访问远端缓存的方法, 在JGroups里改动都以消息传播
     */
    @Override
    public void put(Element element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Serializable key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List getKeys() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Element getQuiet(Serializable key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List getElements(List keys) {
        throw new UnsupportedOperationException();
    }
}
