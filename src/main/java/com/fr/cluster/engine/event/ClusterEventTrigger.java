/*
 * Delivers events to each cluster node the filter accepts, one node at a time. For each node it
 * sets the target on the static RPCTargetSwitcher to that node's ID, then fires through the inner
 * Trigger. After approach, Trigger fires through an RPC proxy built around the local dispatcher
 * with that switcher as its invoke strategy. Before approach or after onLeft, each matching node
 * causes one local EventDispatcher call instead.
 */
package com.fr.cluster.engine.event;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.EventTrigger;
import com.fr.event.Null;
import com.fr.stable.Filter;
import com.fr.stable.Filters;

/**
 * 目标通道为过滤的集群节点认可通道。以传递事件。
 */
public class ClusterEventTrigger implements EventTrigger {
    private final Filter<ClusterNode> filter;

    /**
     * A null filter is replaced by one that accepts every node.
     */
    public ClusterEventTrigger(Filter<ClusterNode> filter) {
        if (filter == null) {
            filter = Filters.all();
        }
        this.filter = filter;
    }


    /**
     * 获取分发票据，请在持有票据期间谨慎对待。
     *
     * @return 票据
     */
    public static ClusterTicket getTicket() {
        return Trigger.getTicket();
    }


    /**
     * 触发事件
     *
     * @param event 事件
     */
    public void fire(Event<Null> event) {
        // The node list is taken from the current view at call time. The target has to be set
        // before each call because the proxy consults the switcher to pick where to send it.
        for (ClusterNode node : ClusterCore.getInstance().getView().listNodes(filter)) {
            Trigger.getSwitcher().setTarget(node.getID());
            Trigger.getTrigger().fire(event);
        }
    }

    /**
     * 触发事件
     *
     * @param event  事件
     * @param source 源
     */
    public <T> void fire(Event<T> event, T source) {
        for (ClusterNode node : ClusterCore.getInstance().getView().listNodes(filter)) {
            Trigger.getSwitcher().setTarget(node.getID());
            Trigger.getTrigger().fire(event, source);
        }
    }

    /**
     * 异步触发事件
     *
     * @param event 事件
     */
    public void asyncFire(Event<Null> event) {
        for (ClusterNode node : ClusterCore.getInstance().getView().listNodes(filter)) {
            Trigger.getSwitcher().setTarget(node.getID());
            Trigger.getTrigger().asyncFire(event);
        }
    }

    /**
     * 异步触发事件
     *
     * @param event  事件
     * @param source 源
     */
    public <T> void asyncFire(Event<T> event, T source) {
        for (ClusterNode node : ClusterCore.getInstance().getView().listNodes(filter)) {
            Trigger.getSwitcher().setTarget(node.getID());
            Trigger.getTrigger().asyncFire(event, source);
        }
    }


    /**
     * Acts both as the cluster ticket handed to the join lifecycle and as the local dispatcher
     * that the proxy wraps. beforeJoin, catchUpWith and afterJoin do nothing.
     */
    private static class Trigger implements EventTrigger, ClusterTicket {
        /**
         * Volatile because it is written by approach and onLeft and read by whichever thread fires
         * events.
         */
        private static volatile EventTrigger PROXY;

        private static final Trigger LOCAL = new Trigger();

        private static final RPCTargetSwitcher SWITCHER = new RPCTargetSwitcher();

        public static ClusterTicket getTicket() {
            return LOCAL;
        }

        public static EventTrigger getTrigger() {
            return PROXY == null ? LOCAL : PROXY;
        }

        public static RPCTargetSwitcher getSwitcher() {
            return SWITCHER;
        }

        public void fire(Event<Null> event) {
            EventDispatcher.fire(event);
        }

        public <T> void fire(Event<T> event, T source) {
            EventDispatcher.fire(event, source);
        }

        public void asyncFire(Event<Null> event) {
            EventDispatcher.asyncFire(event);
        }

        public <T> void asyncFire(Event<T> event, T source) {
            EventDispatcher.asyncFire(event, source);
        }

        public void beforeJoin() {
        }

        public void approach(ClusterToolKit service) {
            // The proxy wraps LOCAL, so a proxied call ends in EventDispatcher on the chosen
            // target.
            PROXY = (EventTrigger) service.getRPCProxyFactory().newBuilder(LOCAL).setCustomInvokeStrategy(SWITCHER).build();
        }

        public void catchUpWith(ClusterNode coordinator) {
        }

        public void afterJoin() {
        }

        /**
         * Clearing the proxy makes getTrigger return LOCAL again, so later fires dispatch locally.
         */
        public void onLeft() {
            PROXY = null;
        }
    }
}
