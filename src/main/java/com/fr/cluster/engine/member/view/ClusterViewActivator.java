/*
 * On start, registers a listener for ClusterCommand.REFRESH that hands each received jgroups View
 * to the shared FineClusterView, which rebuilds its node list; stop does nothing.
 */
package com.fr.cluster.engine.member.view;

import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.module.Activator;
import com.fr.third.jgroups.View;

public class ClusterViewActivator extends Activator {
    @Override
    public void start() {
        listenEvent(ClusterCommand.REFRESH, new Listener<View>() {
            @Override
            public void on(Event event, View view) {
                FineClusterView.getInstance().refresh(view);
            }
        });
    }

    @Override
    public void stop() {

    }
}
