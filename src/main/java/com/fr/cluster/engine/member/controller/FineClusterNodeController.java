/*
 * Moves the local node into and out of the cluster. approach fires BeforeApproach, marks the node
 * Approaching, lets every ticket join, marks it Member, fires AfterApproach and tells the other
 * nodes NODE_JOINED. leave holds a cluster lock while it fires BeforeLeave, marks the node
 * Leaving, lets each ticket leave, marks it OutSide and fires AfterLeave. State changes go out as
 * StateChanged events, which ClusterPersistenceActivator turns into the persisted node state.
 * Lifecycle events carry the persisted record of the current node.
 */
package com.fr.cluster.engine.member.controller;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.event.ClusterLifecycle;
import com.fr.cluster.core.event.ClusterStateChangeEvent;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.engine.member.persistence.FineClusterPersistence;
import com.fr.cluster.engine.member.view.FineClusterView;
import com.fr.cluster.engine.ticket.FineClusterTicketSeller;
import com.fr.cluster.engine.ticket.FineClusterToolKit;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.lock.ClusterLock;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.Filter;

import java.util.List;

/**
 * 集群节点控制器类.
 * <p>
 * {@link ClusterNodeController}
 */
class FineClusterNodeController implements ClusterNodeController {

    private static final FineClusterNodeController INSTANCE = new FineClusterNodeController();

    static FineClusterNodeController getInstance() {
        return INSTANCE;
    }

    private FineClusterNodeController() {
    }

    /**
     * 发送邀请.
     */
    public void approach() {
        // If any step throws, the remaining steps (Member state, AfterApproach, NODE_JOINED) are
        // skipped, but SYNC_CONFIG is still fired before the exception propagates.
        try {
            fireEvent(ClusterLifecycle.BeforeApproach);
            setState(ClusterNodeState.Approaching);
            inviteCustomers();
            setState(ClusterNodeState.Member);
            fireEvent(ClusterLifecycle.AfterApproach);
            // The filter leaves out the node whose ID equals the current view node, so only the
            // other nodes receive NODE_JOINED, with this node as the payload.
            ClusterCore.getInstance().getClusterEventTrigger(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode node) {
                    return !AssistUtils.equals(FineClusterView.getInstance().getCurrent().getID(), node.getID());
                }
            }).fire(ClusterViewEvent.NODE_JOINED, FineClusterView.getInstance().getCurrent());
        } finally {
            //无论加入是否成功都通知同步配置
            EventDispatcher.fire(ClusterCommand.SYNC_CONFIG);
        }
    }

    /**
     * 邀请集群票据.
     */
    private void inviteCustomers() {
        List<ClusterTicket> tickets = FineClusterTicketSeller.getInstance().get();
        // Each ticket is handled on its own: an exception is logged and the loop moves on to the
        // next ticket. afterJoin runs for every ticket, whether or not its join succeeded.
        for (ClusterTicket ticket : tickets) {
            try {
                ticket.beforeJoin();
                ticket.approach(FineClusterToolKit.getInstance());
                // 查询已有集群节点
                List<ClusterNode> currentNodes = ClusterCore.getInstance().getView().listNodes(new Filter<ClusterNode>() {
                    @Override
                    public boolean accept(ClusterNode node) {
                        return node.getState() == ClusterNodeState.Member;
                    }
                });
                // Catch-up uses the first Member node returned. When there is none, for example
                // because no other node has reached Member, the ticket joins without syncing.
                if (currentNodes.size() != 0) {
                    // 加入成功后同步数据
                    ticket.catchUpWith(currentNodes.get(0));
                }
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                ticket.afterJoin();
            }
        }
    }

    @Override
    public void leave() {
        // Every leave call takes the cluster lock keyed by the ClusterNodeController interface.
        // The finally block releases it even if a step fails.
        ClusterLock lock = ClusterCore.getInstance().getLockFactory().get(ClusterNodeController.class);
        lock.lock();
        try {
            fireEvent(ClusterLifecycle.BeforeLeave);
            setState(ClusterNodeState.Leaving);
            sendOffCustomers();
            fireEvent(ClusterLifecycle.AfterLeave);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 离开集群.
     * <p>
     * 注意离开集群不会触发自身的NODE_LEFT事件.
     */
    private void sendOffCustomers() {
        List<ClusterTicket> tickets = FineClusterTicketSeller.getInstance().get();
        // There is no per-ticket catch here. An exception from onLeft stops the loop, skips
        // OutSide and AfterLeave, and propagates out of leave.
        for (ClusterTicket ticket : tickets) {
            ticket.onLeft();
        }
        setState(ClusterNodeState.OutSide);
    }

    // Helpers -------------------------------------------------------------------------------------------------------

    private void setState(ClusterNodeState state) {
        assert state != null;
        EventDispatcher.fire(ClusterStateChangeEvent.StateChanged, state);
    }

    private void fireEvent(ClusterLifecycle lifecycle) {
        assert lifecycle != null;
        EventDispatcher.fire(lifecycle, FineClusterPersistence.getInstance().getCurrent());
    }
}
