/*
 * Module lifecycle hooks: start refreshes the core license context, stop destroys it, and prepare
 * publishes the license-removal cluster ticket as a mutable under ClusterTicketKey.KEY.
 */
package com.fr.license;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.regist.FRCoreContext;
import com.fr.regist.remove.FineLicenseRemoveController;

public class LicenseActivator extends Activator implements Prepare {
    @Override
    public void start() {
        FRCoreContext.refresh();
    }

    @Override
    public void stop() {
        FRCoreContext.destroy();
    }

    @Override
    public void prepare() {
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{FineLicenseRemoveController.getClusterTicket()});
    }
}
