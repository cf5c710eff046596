/*
 * Quartz job that runs the cluster time-consistency check. Each run creates a fresh
 * ClusterTimeMonitor and calls monitorAll on it, but only when the bridge reports cluster mode.
 */
package com.fr.cluster.engine.assist.monitor.schedule.time;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.assist.monitor.impl.time.ClusterTimeMonitor;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/*
 * 集群通讯的时间校验需要用到的Job调度线程
 */
public class ClusterTimeConsistenceJob extends FineScheduleJob {

    public ClusterTimeConsistenceJob(){
    }

    /**
     * 检查集群是否一致性方法的正真执行体
     * @param paramJobExecutionContext quartz参数
     * @param topNode quartz参数
     */
    @Override
    public void run(JobExecutionContext paramJobExecutionContext, ClusterNode topNode) {
        // When no cluster is registered the scheduled run does nothing, so a job left behind after
        // leaving the cluster is harmless.
        if (ClusterBridge.isClusterMode()) {
            ClusterTimeMonitor clusterMonitor = new ClusterTimeMonitor();
            clusterMonitor.monitorAll();
        }
    }
}
