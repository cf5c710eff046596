/*
 * Connects cluster commands to the node controller. Once started, an APPROACH event makes the
 * local node join through FineClusterNodeController.approach, and a LEAVE event makes it leave
 * through leave. Stopping does nothing.
 */
package com.fr.cluster.engine.member.controller;

import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.event.Event;
import com.fr.event.ListenerAdaptor;
import com.fr.module.Activator;

/**
 * 集群控制器激活器.
 *
 * @see com.fr.cluster.engine.member.controller.FineClusterNodeController
 * @see com.fr.cluster.core.ClusterNode
 */
public class ClusterControllerActivator extends Activator {

    @Override
    public void start() {
        // Both listeners ignore the event payload and pass the work to the shared controller
        // instance.
        this.listenEvent(ClusterCommand.APPROACH, new ListenerAdaptor() {
            protected void on(Event event) {
                FineClusterNodeController.getInstance().approach();
            }
        });

        this.listenEvent(ClusterCommand.LEAVE, new ListenerAdaptor() {
            protected void on(Event event) {
                FineClusterNodeController.getInstance().leave();
            }
        });
    }

    @Override
    public void stop() {
    }
}
