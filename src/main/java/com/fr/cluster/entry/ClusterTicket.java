/*
 * Five hooks a module implements, where the toolkit given to approach supplies its connection,
 * invoker and proxy factories.
 */
package com.fr.cluster.entry;

import com.fr.cluster.core.ClusterNode;

/**
 * What a module does when this node joins or leaves the cluster.
 */
public interface ClusterTicket {

    void beforeJoin();

    void approach(ClusterToolKit toolKit);

    void catchUpWith(ClusterNode node);

    void afterJoin();

    void onLeft();
}
