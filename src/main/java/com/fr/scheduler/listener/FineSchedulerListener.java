/*
 * Overrides only schedulerError from Quartz's no-op SchedulerListenerSupport and logs the message
 * with its cause; every other scheduler event is ignored.
 */
package com.fr.scheduler.listener;

import com.fr.log.FineLoggerFactory;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.listeners.SchedulerListenerSupport;

/**
 * 把调度器自身的错误(如读写任务表失败)记到日志里
 */
public class FineSchedulerListener extends SchedulerListenerSupport {

    @Override
    public void schedulerError(String msg, SchedulerException cause) {
        FineLoggerFactory.getLogger().error(msg, cause);
    }
}
