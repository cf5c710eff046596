/*
 * Quartz calls execute, which takes the cluster view and passes its first listed node to run; an
 * empty node list would make get(0) throw.
 */
package com.fr.scheduler.job;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 调度任务的基类, 执行时给出集群中排在最前的节点(单机时就是本节点)
 */
public abstract class FineScheduleJob implements Job {

    @Override
    public void execute(JobExecutionContext context) {
        run(context, ClusterBridge.getView().listNodes().get(0));
    }

    /**
     * @param context quartz参数
     * @param topNode 集群中排在最前的节点
     */
    public abstract void run(JobExecutionContext context, ClusterNode topNode);
}
