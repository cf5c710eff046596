/*
 * Registers cluster tickets and hands them to the ticket seller. prepare adds the time-measure
 * ticket and the event-trigger ticket under ClusterTicketKey.KEY and registers MachineMarker with
 * the JGroups class configurator; start then reserves each ticket collected under that key with
 * FineClusterTicketSeller.
 */
package com.fr.cluster.engine.activator;

import com.fr.cluster.engine.assist.monitor.impl.time.ClusterTimeMeasureTicket;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.cluster.engine.event.ClusterEventTrigger;
import com.fr.cluster.engine.ticket.FineClusterTicketSeller;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.third.jgroups.conf.ClassConfigurator;

/**
 * cluster 的准备工作
 */
public class ClusterPrepare extends Activator implements Prepare {

    @Override
    public void start() {
        for (ClusterTicket ticket : rightCollectMutable(ClusterTicketKey.KEY)) {
            FineClusterTicketSeller.getInstance().reserve(ticket);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        // The check skips adding when that id already has a class, so calling prepare again does
        // not register it twice.
        if (ClassConfigurator.get((short) 2018) == null) {
            ClassConfigurator.add((short) 2018, MachineMarker.class);
        }

        addMutable(ClusterTicketKey.KEY, ClusterTimeMeasureTicket.getInstance());
        addMutable(ClusterTicketKey.KEY, ClusterEventTrigger.getTicket());
    }
}
