/*
 * Reports a crashed node, but only on the master. monitor builds a one-element list holding the
 * node's id and passes it, with the crash template id, to the inherited inform. On any other node
 * the call does nothing.
 */
package com.fr.cluster.engine.assist.monitor.impl.crash;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.assist.monitor.impl.AbstractClusterMonitor;
import com.fr.cluster.engine.assist.monitor.message.MessageHandlerChain;
import com.fr.cluster.engine.assist.monitor.message.Template.ClusterMessageTemplate;
import com.fr.cluster.engine.member.view.FineClusterView;
import com.fr.cluster.extension.ClusterExtensionLoader;
import com.fr.cluster.extension.MasterNodeExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点崩溃监视器
 */
public class ClusterCrashMonitor extends AbstractClusterMonitor {
    private MasterNodeExtension extension;
    public ClusterCrashMonitor(){
        super(new MessageHandlerChain());
        this.extension = ClusterExtensionLoader.getInstance().getMasterExtension();
    }

    /**
     * 节点崩溃只有在主节点上需要判断
     * @param mark
     */
    @Override
    public void monitor(ClusterNode mark){
        ClusterNode currentNode = FineClusterView.getInstance().getCurrent();
        // The test is on the node running this code, not on mark, so the reminder is raised only
        // when this node is the master.
        if(extension.isMaster(currentNode)) {
            String markID = mark.getID();
            // The single id pairs with the single #node_id# key that the crash template declares.
            // PhoneMessageHandler requires the two lists to have the same size.
            List pars = new ArrayList<String>();
            pars.add(markID);
            inform(ClusterMessageTemplate.CLUSTER_CRASH_REMINDER_ID.getId(), pars);
        }
    }
}
