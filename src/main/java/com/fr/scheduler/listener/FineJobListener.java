/*
 * Relays each Quartz job event to the listeners registered in ScheduleJobManager whose filter
 * accepts that job, in the order the manager lists them. The matching set is rebuilt from the
 * manager on every event, so listeners added or removed take effect on the next event. Job
 * failures are logged before being relayed.
 */
package com.fr.scheduler.listener;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.collections.combination.Pair;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.JobListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 调度器上唯一的任务监听器: 把每个任务的事件转给ScheduleJobManager中注册的, 范围包含这个任务的监听器,
 * 并记下任务抛出的异常
 */
public class FineJobListener implements JobListener {

    @Override
    public String getName() {
        // The class name serves as the listener name that Quartz requires to be unique.
        return FineJobListener.class.getName();
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        for (JobListener listener : listenersOf(context)) {
            listener.jobToBeExecuted(context);
        }
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        for (JobListener listener : listenersOf(context)) {
            listener.jobExecutionVetoed(context);
        }
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        // Only a non-null jobException means the job failed; it is logged even when no listener
        // matches.
        if (jobException != null) {
            FineLoggerFactory.getLogger().error("Schedule job " + context.getJobDetail().getKey() + " failed", jobException);
        }
        for (JobListener listener : listenersOf(context)) {
            listener.jobWasExecuted(context, jobException);
        }
    }

    /**
     * Copies the matches into a new list, so relaying works on a fixed set even if the manager's
     * list changes meanwhile.
     */
    private static List<JobListener> listenersOf(JobExecutionContext context) {
        List<JobListener> listeners = new ArrayList<JobListener>();
        for (Pair<JobListener, ScheduleJobListenerFilter> pair : ScheduleJobManager.getInstance().getJobListeners()) {
            if (pair.getSecond().accept(context)) {
                listeners.add(pair.getFirst());
            }
        }
        return listeners;
    }
}
