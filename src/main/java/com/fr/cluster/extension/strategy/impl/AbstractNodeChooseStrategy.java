/*
 * Finds the cluster's master node from an ID stored in the shared ClusterService StateHub under
 * ClusterConsistenceMaster. When no ID is stored, or the stored node is not a live member of the
 * view, the current node is passed to the subclass's changeMasterTo. clear deletes the stored ID,
 * so the next lookup chooses again.
 */
package com.fr.cluster.extension.strategy.impl;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.extension.strategy.MasterNodeChooseStrategy;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

abstract class AbstractNodeChooseStrategy implements MasterNodeChooseStrategy {
    protected StateHubService service;
    
    public AbstractNodeChooseStrategy() {
        this.service = StateHubManager.applyForService("ClusterService");
    }
    
    @Override
    public ClusterNode getMasterNode() throws Exception {
        String masterId = (String) service.get("ClusterConsistenceMaster");
        ClusterNode self = ClusterBridge.getView().getCurrent();
        // Example: the stored id is n2, but the view lacks n2 or shows it in a state other than
        // Member, so the current node is proposed as master.
        if (StringUtils.isEmpty(masterId) || this.nodeIsDead(masterId)) {
            return this.changeMasterTo(self);
        }
        return ClusterBridge.getView().getNodeById(masterId);
    }

    @Override
    public void clear() throws Exception {
        service.delete("ClusterConsistenceMaster");
    }

    /**
     * A node counts as dead both when it is absent from the view and when it is present but not in
     * the Member state.
     */
    private boolean nodeIsDead(String nodeId) {
        return ClusterBridge.getView().getNodeById(nodeId) == null ||
                ClusterBridge.getView().getNodeById(nodeId).getState() != ClusterNodeState.Member;
    }

    /**
     * Called with the current node when the master must change; returns the node that
     * getMasterNode then reports as master.
     */
    public abstract ClusterNode changeMasterTo(ClusterNode masterNode) throws Exception;
}
