/*
 * Removes this node's licence only after it has been read. The single instance listens for
 * LicenseEvent.CHANGED and marks itself ready on the first event. remove then calls
 * FRCoreContext.destroy, which fires CHANGED again and so keeps ready true.
 */
package com.fr.regist.remove;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseEvent;

/**
 * 本节点的许可证移除: 许可证读过之后才可以移除, 移除后本节点的许可证不再授予任何功能.
 * 集群中逐个节点的移除经{@link ClusterProxy}.
 */
public class FineLicenseRemoveController implements LicenseRemoveController {

    private static final FineLicenseRemoveController LOCAL = new FineLicenseRemoveController();

    private static final ClusterProxy CLUSTER = new ClusterProxy();

    /**
     * volatile, because the event listener and the callers of remove may run on different threads.
     */
    private volatile boolean ready = false;

    private FineLicenseRemoveController() {
        // The listener is registered while the class initializes LOCAL, so a CHANGED fired before
        // then is not seen.
        EventDispatcher.listen(LicenseEvent.CHANGED, new Listener<Null>() {
            @Override
            public void on(Event event, Null param) {
                ready = true;
            }
        });
    }

    public static LicenseRemoveController getRemoveController() {
        return LOCAL;
    }

    public static ClusterTicket getClusterTicket() {
        return CLUSTER;
    }

    /**
     * 本节点只移除自己的一份
     */
    @Override
    public void remove(int count) {
        // Before any CHANGED event, remove throws IllegalStateException instead of dropping a
        // licence that was never read.
        if (!ready) {
            throw new IllegalStateException("The licence of this node is not read yet.");
        }
        FRCoreContext.destroy();
    }

    @Override
    public boolean isReadyToRemove() {
        return ready;
    }
}
