/*
 * Keeps the ids of the members in the latest jgroups view and answers node lookups from that set,
 * fetching node details from FineClusterPersistence. refresh is package-private and is called from
 * ClusterViewActivator. It takes the write lock, compares the new view with the old set to fire
 * NODE_CONNECTED and NODE_LEFT events, rebuilds the set, and then fires VIEW_CHANGED after
 * releasing the lock. Readers hold the read lock, so they cannot see a half-rebuilt set.
 */
package com.fr.cluster.engine.member.view;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.member.persistence.FineClusterPersistence;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * jgroups 集群视图
 *
 */
public class FineClusterView implements ClusterView {

    private static final FineClusterView INSTANCE = new FineClusterView();

    /**
     * Insertion-ordered, so listNodes returns nodes in the order the last view listed them; blank
     * ids are never stored here.
     */
    private final Set<String> nodes = new LinkedHashSet<String>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock read = lock.readLock();
    private final Lock write = lock.writeLock();

    private FineClusterView() {
    }

    public static FineClusterView getInstance() {
        return INSTANCE;
    }

    @Override
    public ClusterNode getCurrent() {
        return FineClusterPersistence.getInstance().getCurrent();
    }

    @Override
    public ClusterNode getNodeById(String id) {
        assert StringUtils.isNotEmpty(id);
        // read
        read.lock();
        try {
            // Ids outside the current view yield null without asking persistence.
            if (!nodes.contains(id)) {
                return null;
            }
            return FineClusterPersistence.getInstance().getNode(id);
        } finally {
            read.unlock();
        }
    }

    @Override
    public List<ClusterNode> listNodes() {
        return listNodes(null);
    }

    @Override
    public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
        if (filter == null) {
            filter = Filters.all();
        }
        List<ClusterNode> list = new ArrayList<ClusterNode>();
        // read
        read.lock();
        try {
            for (String key : nodes) {
                ClusterNode node = FineClusterPersistence.getInstance().getNode(key);
                if (Filters.accept(filter, node)) {
                    list.add(node);
                }
            }
        } finally {
            read.unlock();
        }

        return list;
    }

    void refresh(View view) {
        // write
        write.lock();
        try {
            compareAndTriggerEvents(view);

            // Cleared and refilled rather than patched, so the set ends up holding exactly the
            // view's non-blank ids, in view order.
            nodes.clear();

            for (Address address : view) {
                String id = ClusterEngineUtils.getIDFromAddress(address);
                if (StringUtils.isBlank(id)) {
                    FineLoggerFactory.getLogger().error("Unidentified jGroups address : " + address);
                    continue;
                }
                nodes.add(id);
            }
        } finally {
            write.unlock();
        }

        // trigger event
        EventDispatcher.fire(ClusterViewEvent.VIEW_CHANGED, this);
    }

    /**
     * While the set is empty, such as before the first refresh, no per-node events fire.
     * Otherwise, with an old set {A, B} and a view {B, C}: B is ticked off, C fires
     * NODE_CONNECTED, and A, left unvisited, is removed and fires NODE_LEFT.
     */
    private void compareAndTriggerEvents(View view) {
        if (nodes.isEmpty()) {
            return;
        }
        Set<String> unvisited = new HashSet<String>(nodes);
        for (Address address : view) {
            String id = ClusterEngineUtils.getIDFromAddress(address);
            if (unvisited.contains(id)) {
                unvisited.remove(id);
                continue;
            }
            EventDispatcher.fire(ClusterViewEvent.NODE_CONNECTED, FineClusterPersistence.getInstance().getNode(id));
        }

        for (String key : unvisited) {
            nodes.remove(key);
            EventDispatcher.fire(ClusterViewEvent.NODE_LEFT, FineClusterPersistence.getInstance().getNode(key));
        }
    }
}
