/*
 * A delayed task that, when its deadline passes, removes a session's timeout-reason entries from
 * TimeoutSessionRecorder. Tasks order by absolute deadline. Unlike CheckSessionTimeOutTask, it
 * does not override equals, so each instance is distinct in a queue.
 */
package com.fr.web.session;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class RemoveTimeoutSessionTask implements Delayed, Runnable {
    private String sessionID;

    private long executeTime;

    public RemoveTimeoutSessionTask(String sessionID, long timeout) {
        this.sessionID = sessionID;
        // The deadline is fixed at construction; it has no setter.
        executeTime = System.currentTimeMillis() + timeout;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(executeTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        // Assumes the peer is also a RemoveTimeoutSessionTask.
        RemoveTimeoutSessionTask o1 = (RemoveTimeoutSessionTask) o;
        if (this.executeTime < o1.getExecuteTime()) {
            return -1;
        } else if (this.executeTime == o1.getExecuteTime()) {
            return 0;
        }
        return 1;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    @Override
    public void run() {
        TimeoutSessionRecorder.removeSession(sessionID);
    }
}
