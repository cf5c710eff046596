package com.fr.scheduler;

import com.fr.cluster.ClusterBridge;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.scheduler.listener.ScheduleJobListenerFilter;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.listeners.JobListenerSupport;
import com.fr.workspace.simple.SimpleWork;
import org.junit.Test;

import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * A node in cluster mode checks the time of the cluster through a job of the scheduler.
 */
public class ClusterScheduleTest {

    @Test
    public void clusterNodeRunsTheTimeConsistenceJob() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        ScheduleJobManager.getInstance().registerJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return "time";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                if (e == null) {
                    ran.countDown();
                }
            }
        }, new ScheduleJobListenerFilter() {
            @Override
            public boolean accept(JobExecutionContext context) {
                return "consistence".equals(context.getJobDetail().getKey().getGroup());
            }
        });
        System.setProperty("fine.test.cluster", "true");
        SimpleWork.checkIn(Files.createTempDirectory("cluster-schedule").toString());
        Module root = ModuleContext.parseRoot("scheduler-cluster-test.xml");
        try {
            root.start();
            assertTrue(ClusterBridge.isClusterMode());
            assertTrue(ran.await(10, TimeUnit.SECONDS));
            assertTrue(ScheduleJobManager.getInstance().checkJobIsExist("time", "consistence"));
        } finally {
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
