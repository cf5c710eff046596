/*
 * Singleton registry of ClusterTickets kept in registration order in a CopyOnWriteArrayList, so
 * reading threads never see the list change under them.
 */
package com.fr.cluster.engine.ticket;

import com.fr.cluster.entry.ClusterTicket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登记各模块的集群票据, 加入和离开集群时按登记顺序逐一处理
 */
public class FineClusterTicketSeller {

    private static final FineClusterTicketSeller INSTANCE = new FineClusterTicketSeller();

    private final List<ClusterTicket> tickets = new CopyOnWriteArrayList<ClusterTicket>();

    private FineClusterTicketSeller() {
    }

    public static FineClusterTicketSeller getInstance() {
        return INSTANCE;
    }

    /**
     * 同一票据只登记一次
     */
    public void reserve(ClusterTicket ticket) {
        // Null tickets are ignored, and duplicates are found with equals.
        if (ticket != null && !tickets.contains(ticket)) {
            tickets.add(ticket);
        }
    }

    public List<ClusterTicket> get() {
        // Returns a copy, so callers may change it without touching the registry.
        return new ArrayList<ClusterTicket>(tickets);
    }
}
