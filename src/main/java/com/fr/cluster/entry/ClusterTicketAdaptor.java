package com.fr.cluster.entry;

/**
 * null Object
 */
public abstract class ClusterTicketAdaptor implements ClusterTicket {

}
