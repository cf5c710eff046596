/*
 * Keeps at most one queued timeout check per session. addTask records each session's queued
 * deadline in toExecuteTaskMap. A deadline earlier than the queued one replaces the queued task; a
 * later one is parked in toUpdateTaskMap. run is a loop that must run on its own thread. It takes
 * expired tasks and either re-queues them with a parked later deadline or hands them to an
 * 8-thread pool that closes the session.
 */
package com.fr.web.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecuteCheckSessionTask implements Runnable {
    private final DelayQueue<CheckSessionTimeOutTask> delayQueue;

    /* key：sessionID，value：executeTime */
    private final Map<String, Long> toExecuteTaskMap;
    /**
     * Holds a later deadline per session, applied only when the queued task expires, so that
     * extending a session costs no queue reshuffle.
     */
    private final Map<String, Long> toUpdateTaskMap;

    /**
     * Session closing runs on this pool so that a slow close does not stall the take loop.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(8);

    public ExecuteCheckSessionTask() {
        delayQueue = new DelayQueue<CheckSessionTimeOutTask>();
        toExecuteTaskMap = new ConcurrentHashMap<String, Long>();
        toUpdateTaskMap = new ConcurrentHashMap<String, Long>();
    }

    public void addTask(CheckSessionTimeOutTask task) {
        Long timeout = toExecuteTaskMap.get(task.getSessionID());
        if (timeout == null) {
            // The second lookup under the lock stops two concurrent first adds for one session
            // from both enqueuing.
            synchronized (toExecuteTaskMap) {
                timeout = toExecuteTaskMap.get(task.getSessionID());
                if (timeout == null) {
                    toExecuteTaskMap.put(task.getSessionID(), task.getExecuteTime());
                    delayQueue.offer(task);
                    return;
                }
            }
        }
        // Example: with a deadline of 1000 queued, a task at 800 replaces the queued entry and
        // clears any parked time. A task at 1500 is parked, and the entry at 1000 stays queued
        // until it expires.
        if (task.getExecuteTime() < timeout) {
            synchronized (toExecuteTaskMap) {
                toExecuteTaskMap.put(task.getSessionID(), task.getExecuteTime());
            }
            synchronized (toUpdateTaskMap) {
                toUpdateTaskMap.remove(task.getSessionID());
            }
            // The old entry is removed before the new one is offered. Because equality is by
            // session ID, this keeps a single entry per session.
            delayQueue.remove(task);
            delayQueue.offer(task);
        } else {
            synchronized (toUpdateTaskMap) {
                toUpdateTaskMap.put(task.getSessionID(), task.getExecuteTime());
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                CheckSessionTimeOutTask task = delayQueue.take();
                // A parked deadline means the session was extended, so the task is re-queued
                // instead of run.
                Long newTime = toUpdateTaskMap.get(task.getSessionID());
                if (newTime == null) {
                    synchronized (toExecuteTaskMap) {
                        toExecuteTaskMap.remove(task.getSessionID());
                    }
                    executorService.submit(task);
                } else {
                    synchronized (toUpdateTaskMap) {
                        toUpdateTaskMap.remove(task.getSessionID());
                    }
                    synchronized (toExecuteTaskMap) {
                        toExecuteTaskMap.put(task.getSessionID(), newTime);
                    }
                    // The task has already been taken from the queue, so changing its deadline
                    // here cannot upset the queue order.
                    task.setExecuteTime(newTime);
                    delayQueue.offer(task);
                }
            } catch (InterruptedException e) {
                break;
            } catch (Throwable throwable) {
                // 忽略异常，继续处理队列
            }
        }
    }
}
