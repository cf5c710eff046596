/*
 * Supplies the clock reading of a named node. Before approach runs, getCurrentTime returns this
 * JVM's own time. approach wraps the local measure in an RPC proxy whose invoke strategy is the
 * shared switcher, and getCurrentTime sets the switcher's target to sourceId before each call.
 * onLeft goes back to the local clock, and catchUpWith starts a slave-side check against the
 * master.
 */
package com.fr.cluster.engine.assist.monitor.impl.time;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;

/**
 * 用于监视节点时间的工作票
 * 该论单例 因为工作票涉及到维护RPC调用
 * 数据一致性则是单例的一个良性副作用
 */
public class ClusterTimeMeasureTicket extends ClusterTicketAdaptor implements ClusterTimeMeasure {

    /**
     * Created eagerly. ClusterTimeMonitor uses this one instance as its time source, so it sees
     * whichever measure, local or proxied, is current.
     */
    private static volatile ClusterTimeMeasureTicket instance =
            new ClusterTimeMeasureTicket();
    private ClusterTimeMeasure timeMeasure;
    private RPCTargetSwitcher switcher;

    public ClusterTimeMeasureTicket(){
        timeMeasure = new ClusterTimeMeasureImpl();
        switcher = new RPCTargetSwitcher();
    }

    public static ClusterTimeMeasureTicket getInstance(){
        return instance;
    }

    public RPCTargetSwitcher getSwitcher(){
        return this.switcher;
    }

    public void beforeJoin() {

    }

    public void approach(ClusterToolKit toolKit) {
        timeMeasure = (ClusterTimeMeasure) toolKit.getRPCProxyFactory().newBuilder(timeMeasure)
                .setCustomInvokeStrategy(this.switcher)
                .build();
    }

    @Override
    public void catchUpWith(ClusterNode master){
        // A new monitor is made for each catch-up. Its monitorSelf checks the time only when this
        // node is not the master.
        ClusterTimeMonitor timeMonitor = new ClusterTimeMonitor();
        timeMonitor.monitorSelf();
    }

    @Override
    public void afterJoin(){}

    @Override
    public void onLeft(){
        // Dropping the proxy means readings taken after leaving come from this machine's clock.
        timeMeasure = new ClusterTimeMeasureImpl();
    }

    @Override
    public long getCurrentTime(String sourceId){
        this.switcher.setTarget(sourceId);
        return this.timeMeasure.getCurrentTime(sourceId);
    }


    private class ClusterTimeMeasureImpl implements ClusterTimeMeasure{
        @Override
        public long getCurrentTime(String sourceId){
            // sourceId is ignored here: this implementation returns the clock of the JVM it runs
            // in.
            return System.currentTimeMillis();
        }
    }

}
