/*
 * Lifecycle for resource consistency work: run, update with cluster broadcast, hang up, resume,
 * shut down.
 */
package com.fr.io.base.sync;

import com.fr.cluster.rpc.proxy.filter.BroadCast;

public interface ResourceConsistenceExecutor {

    void execute();

    @BroadCast
    void update() throws Exception;

    void hangup() throws Exception;

    void resume() throws Exception;

    void shutdown();
}
