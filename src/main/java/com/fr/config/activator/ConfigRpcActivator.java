/*
 * Contributes the ValidateProxy instance as a cluster ticket during prepare; start and stop do
 * nothing.
 */
package com.fr.config.activator;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.transaction.ValidateProxy;

/**
 * rpc检查数据库连接是否可用需要的初始化
 */
public class ConfigRpcActivator extends Activator implements Prepare {

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        // Added under the cluster ticket key so cluster code can collect it.
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{ValidateProxy.getInstance()});
    }
}
