package com.fr.cluster.entry;

/**
 * What a module does when this node joins or leaves the cluster.
 */
public interface ClusterTicket {
}
