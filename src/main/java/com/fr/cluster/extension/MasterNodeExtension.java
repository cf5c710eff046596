/*
 * Asks a StateHubNodeChooseStrategy for the master node and compares node IDs with it; every
 * strategy failure is logged and turned into null or false.
 */
package com.fr.cluster.extension;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.extension.strategy.MasterNodeChooseStrategy;
import com.fr.cluster.extension.strategy.impl.StateHubNodeChooseStrategy;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

/**
 * 主节点扩展: 监视任务只在主节点上做的判断
 */
public class MasterNodeExtension {

    private MasterNodeChooseStrategy strategy;

    /**
     * Must run before the other methods; until then the strategy is null, and the
     * NullPointerException each call meets is caught and logged.
     */
    public void init() {
        strategy = new StateHubNodeChooseStrategy();
    }

    public void clear() {
        try {
            strategy.clear();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public boolean isMaster(ClusterNode node) {
        ClusterNode master = getMasterNode();
        // A null node, or no master, gives false; nodes count as the same when their IDs are
        // equal.
        return node != null && master != null && StringUtils.equals(node.getID(), master.getID());
    }

    /**
     * @return 主节点, 选不出时为null
     */
    public ClusterNode getMasterNode() {
        try {
            return strategy.getMasterNode();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
