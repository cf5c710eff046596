/*
 * One shared StableKey under which modules register a ClusterTicket.
 */
package com.fr.cluster.entry;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块登记集群票据的键
 */
public interface ClusterTicketKey {
    StableKey<ClusterTicket> KEY = new BaseStableKey<>();
}
