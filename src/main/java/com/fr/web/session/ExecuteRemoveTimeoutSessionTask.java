/*
 * Runs removal tasks when they come due. addTask puts a task into a DelayQueue, and run, on its
 * own thread, loops taking expired tasks and submitting them to a cached thread pool until the
 * thread is interrupted. Other throwables are ignored so the loop continues.
 */
package com.fr.web.session;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecuteRemoveTimeoutSessionTask implements Runnable {
    private final DelayQueue<RemoveTimeoutSessionTask> queue;

    /**
     * A cached pool adds threads as needed, so slow removals do not hold up later ones.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    public ExecuteRemoveTimeoutSessionTask() {
        queue = new DelayQueue<RemoveTimeoutSessionTask>();
    }

    public void addTask(RemoveTimeoutSessionTask task) {
        queue.offer(task);
    }

    @Override
    public void run() {
        while (true) {
            try {
                RemoveTimeoutSessionTask task = queue.take();
                executorService.submit(task);
            } catch (InterruptedException e) {
                break;
            } catch (Throwable throwable) {
                // 忽略异常，继续处理队列
            }
        }
    }
}
