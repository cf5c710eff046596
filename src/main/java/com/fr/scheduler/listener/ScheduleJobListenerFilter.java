package com.fr.scheduler.listener;

import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 调度任务监听器监听的范围
 */
public interface ScheduleJobListenerFilter {

    /**
     * @param context 将要执行或已经执行的任务
     * @return 监听器是否听到这个任务
     */
    boolean accept(JobExecutionContext context);
}
