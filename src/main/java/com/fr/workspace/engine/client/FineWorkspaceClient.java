/*
 * Client side of a workspace session. It wraps a channel in a proxy pool, takes a heartbeat proxy
 * from that pool and starts pinging the server on a single scheduler thread as soon as it is
 * constructed. Each failed beat is fed to a counter set up with a limit of 3, whose listener fires
 * a lost-connection event for the current work context. close calls heartbeat.close before it
 * stops the scheduler and closes the pool, because the heartbeat proxy comes from that pool.
 */
package com.fr.workspace.engine.client;

import com.fr.event.Counter;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;
import com.fr.workspace.WorkspaceEvent;
import com.fr.workspace.connect.WorkspaceClient;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.engine.client.heartbeart.WorkspaceHeartbeat;
import com.fr.workspace.engine.rpc.WorkspaceProxyPool;
import com.fr.workspace.pool.WorkObjectPool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 客户端连接，具备心跳检查功能。
 * 关闭后应该要关闭心跳检查功能
 *
 */
class FineWorkspaceClient implements WorkspaceClient {
    private final WorkspaceProxyPool pool;
    private final WorkspaceConnection connection;
    private final WorkspaceHeartbeat heartbeat;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    
    FineWorkspaceClient(final WorkspaceChannel channel) {
        assert channel != null;
        this.pool = new WorkspaceProxyPool(channel);
        this.connection = channel.getConnection();
        // The pool has to be assigned before this line, because the heartbeat is a proxy served by
        // it.
        this.heartbeat = getPool().get(WorkspaceHeartbeat.class);
        startHeartBeat();
    }

    private void startHeartBeat() {
        int interval = heartbeat.getInterval();
        final Counter counter = Counter.on(
                3, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                EventDispatcher.fire(WorkspaceEvent.LostConnect, WorkContext.getCurrent());
            }
        });
        // The first beat runs immediately, and later beats follow every interval milliseconds on
        // the single scheduler thread.
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    // Exceptions are caught so they are not propagated, because an uncaught
                    // exception would cancel every later run of a fixed-rate task.
                    heartbeat.beat(connection);
                } catch (Exception e) {
                    counter.count();
                }
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    public WorkObjectPool getPool() {
        return pool;
    }

    public WorkspaceConnection getConnection() {
        return connection;
    }

    public void close() {
        try {
            heartbeat.close(connection);
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
        } finally {
            // shutdown cancels the periodic beat, so no further beats are scheduled after close.
            scheduler.shutdown();
            pool.close();
        }
    }
    
}
