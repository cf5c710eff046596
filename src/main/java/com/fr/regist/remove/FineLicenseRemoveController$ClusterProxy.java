/*
 * Spreads a license-removal request over the cluster. approach builds an RPC proxy of the local
 * remove controller that routes calls through the shared switcher, and each remote call first
 * points the switcher at one member node's ID. remove checks that enough Member-state nodes report
 * ready, then asks each Member to remove one and counts those that did not throw. onLeft clears
 * the proxy, so remove and getReadyCount work only between approach and leaving.
 */
package com.fr.regist.remove;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.stable.Filter;

import java.util.List;

class ClusterProxy extends ClusterTicketAdaptor implements LicenseRemoveController {
    private volatile LicenseRemoveController proxy = null;
    private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();

    @Override
    public void remove(int count) {
        // Readiness is checked before any removal, so a shortfall fails without touching any node.
        int ready = getReadyCount();
        if (ready < count) {
            throw new RuntimeException("The number of operative nodes in cluster is " + ready + ", and " + count + " node needs to be removed");
        }
        //尝试所有成员转移license，转移成功计数
        List<ClusterNode> members = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
            @Override
            public boolean accept(ClusterNode node) {
                return node.getState() == ClusterNodeState.Member;
            }
        });
        int removeCount = 0;
        // Every Member is asked, not just count of them, and a node that throws is skipped
        // silently. E.g. count 2 with three members and one throwing: removeCount is 2 and no
        // exception is raised.
        for (ClusterNode member : members) {
            switcher.setTarget(member.getID());
            try {
                proxy.remove(1);
                removeCount++;
            } catch (Throwable ignore) {
            }
        }
        if (removeCount < count) {
            throw new RuntimeException("Successfully migrating " + removeCount + " nodes while requires " + count);
        }
    }

    /**
     * 获取已经完成初始化的集群节点数目
     *
     * @return 已经完成初始化的集群节点数目
     */
    private int getReadyCount() {
        int ready = 0;
        //遍历集群节点，调用远程节点isReadyToRemove
        List<ClusterNode> members = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
            @Override
            public boolean accept(ClusterNode node) {
                return node.getState() == ClusterNodeState.Member;
            }
        });
        // Unlike remove, an exception from a remote isReadyToRemove is not caught here and ends
        // the count.
        for (ClusterNode member : members) {
            switcher.setTarget(member.getID());
            if (proxy.isReadyToRemove()) {
                ready++;
            }
        }
        return ready;
    }

    @Override
    public boolean isReadyToRemove() {
        return FineLicenseRemoveController.getRemoveController().isReadyToRemove();
    }

    @Override
    public void beforeJoin() {
    }

    @Override
    public void approach(ClusterToolKit tk) {
        // The switcher is the custom invoke strategy, so the target set just before each proxy
        // call decides which node runs it.
        proxy = (LicenseRemoveController) tk.getRPCProxyFactory().newBuilder(FineLicenseRemoveController.getRemoveController()).setCustomInvokeStrategy(switcher).build();
    }

    @Override
    public void catchUpWith(ClusterNode node) {
    }

    @Override
    public void afterJoin() {
    }

    @Override
    public void onLeft() {
        proxy = null;
    }
}
