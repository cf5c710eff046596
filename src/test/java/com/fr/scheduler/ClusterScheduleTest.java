/*
 * Starts a node in cluster mode on a fresh workspace and checks the scheduler's time-consistence
 * job. The job must run once without error and be gone when the node stops. A listener filtered to
 * the consistence job group counts down a latch on a successful run. An appender attached only
 * around the stop collects ERROR-level messages, which must stay empty. After the modules and the
 * workspace are shut down, the embedded HSQLDB file is opened directly to check that the Quartz
 * job table is empty.
 */
package com.fr.scheduler;

import com.fr.cluster.ClusterBridge;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.scheduler.listener.ScheduleJobListenerFilter;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobExecutionException;
import com.fr.third.v2.org.quartz.listeners.JobListenerSupport;
import com.fr.workspace.simple.SimpleWork;
import com.fr.third.apache.log4j.AppenderSkeleton;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.Logger;
import com.fr.third.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A node in cluster mode checks the time of the cluster through a job of the scheduler.
 */
public class ClusterScheduleTest {

    @Test
    public void clusterNodeRunsTheTimeConsistenceJob() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // The listener is registered before the module tree is parsed or started; a run counts
        // only when no JobExecutionException is reported.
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
        // The cluster flag and the fresh workspace are set up before the tree is parsed and
        // started.
        System.setProperty("fine.test.cluster", "true");
        File home = Files.createTempDirectory("cluster-schedule").toFile();
        SimpleWork.checkIn(home.getPath());
        Module root = ModuleContext.parseRoot("scheduler-cluster-test.xml");
        // Copy-on-write list, since the appender may be called from scheduler threads while the
        // test thread reads it.
        final List<String> errors = new CopyOnWriteArrayList<String>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
                    errors.add(event.getRenderedMessage());
                }
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        try {
            root.start();
            assertTrue(ClusterBridge.isClusterMode());
            // Waits at most ten seconds; await returns false on timeout and the assertion then
            // fails.
            assertTrue(ran.await(10, TimeUnit.SECONDS));
            assertTrue(ScheduleJobManager.getInstance().checkJobIsExist("time", "consistence"));
            // the last node of the cluster removes the job as it stops, while the scheduler still runs
            Logger.getRootLogger().addAppender(appender);
            root.stop();
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // The appender is removed even on failure, and this stop also covers a failure before
            // the first stop; shutdown and checkOut run before the database file is opened on its
            // own.
            Logger.getRootLogger().removeAppender(appender);
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
        // The embedded database lives under embed/finedb/db in the temporary home; shutdown=true
        // closes it when this connection closes.
        try (Connection db = DriverManager.getConnection("jdbc:hsqldb:file:" + home.getPath() + "/embed/finedb/db;shutdown=true", "sa", "");
             ResultSet jobs = db.createStatement().executeQuery("SELECT COUNT(*) FROM QRTZ_JOB_DETAILS")) {
            jobs.next();
            // Zero rows in QRTZ_JOB_DETAILS shows the job was removed from the persistent store,
            // not only from the running scheduler.
            assertEquals(0, jobs.getInt(1));
        }
    }
}
