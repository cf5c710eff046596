/*
 * A delayed task that, when its deadline passes, closes a session in SessionPoolManager and
 * records it as ended by lifecycle. Tasks order by absolute deadline for use in a DelayQueue.
 * Equality and hash use only the session ID, so two tasks for one session are equal whatever their
 * deadlines.
 */
package com.fr.web.session;

import com.fr.stable.AssistUtils;
import com.fr.web.core.SessionPoolManager;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class CheckSessionTimeOutTask implements Delayed, Runnable {

    private String sessionID;

    private long executeTime;

    public CheckSessionTimeOutTask(String sessionID, long timeout) {
        this.sessionID = sessionID;
        // The timeout in milliseconds is turned into an absolute deadline measured from
        // construction.
        executeTime = System.currentTimeMillis() + timeout;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Zero or negative once the deadline has passed, which is when a DelayQueue releases the
        // task.
        return unit.convert(executeTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        // Assumes every queue peer is a CheckSessionTimeOutTask; any other Delayed type throws
        // ClassCastException.
        CheckSessionTimeOutTask o1 = (CheckSessionTimeOutTask) o;

        if (this.executeTime < o1.getExecuteTime()) {
            return -1;
        } else if (this.executeTime == o1.getExecuteTime()) {
            return 0;
        }

        return 1;
    }

    @Override
    public void run() {
        SessionPoolManager.closeSession(sessionID);
        TimeoutSessionRecorder.addLifecycleEndSession(sessionID);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sessionID);
    }

    @Override
    public boolean equals(Object obj) {
        // Matching by session ID alone lets DelayQueue.remove drop a session's queued task using a
        // new task with a different deadline.
        return obj instanceof CheckSessionTimeOutTask &&
                AssistUtils.equals(sessionID, ((CheckSessionTimeOutTask) obj).sessionID);
    }

    public String getSessionID() {
        return sessionID;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    /**
     * Only change this while the task is out of the queue; mutating a queued element would break
     * the queue's ordering.
     */
    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }
}
