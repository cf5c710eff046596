/*
 * Runs the scheduler module on a fresh workspace and checks its setup and the life of a job. The
 * module tree is parsed once per class and started and stopped around each test, so a restart
 * inside a test has to read jobs back from the JDBC job store. Counting jobs raise the shared RUNS
 * counter only when the 1000-character note survives storage, and waitForRuns polls that counter
 * under a ten-second limit. The lifecycle test adds two repeating jobs, pauses both, resumes one,
 * removes the other and restarts the tree to see that only the kept job is still scheduled and
 * firing.
 */
package com.fr.scheduler;

import com.fr.cluster.core.ClusterNode;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.listener.FineJobListener;
import com.fr.scheduler.listener.ScheduleJobListenerFilter;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerMetaData;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.third.v2.org.quartz.impl.jdbcjobstore.JobStoreTX;
import com.fr.third.v2.org.quartz.listeners.JobListenerSupport;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScheduleJobManagerTest {

    /**
     * Static, so it is shared by every Counting run and across tests; it is never reset, which is
     * why tests always wait relative to its current value.
     */
    private static final AtomicInteger RUNS = new AtomicInteger();

    /**
     * Job data larger than a default-sized column, read back by every run
     */
    private static final Map<String, Object> NOTE = Collections.<String, Object>singletonMap("note", new String(new char[1000]));

    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        // The class gets an empty temporary workspace, so the job store starts with no jobs from
        // an earlier run.
        SimpleWork.checkIn(Files.createTempDirectory("scheduler").toString());
        root = ModuleContext.parseRoot("scheduler-test.xml");
    }

    @AfterClass
    public static void tearDown() {
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Before
    public void start() {
        root.start();
    }

    @After
    public void stop() {
        root.stop();
    }

    @Test
    public void schedulerRunsOnFineDBWithFortyThreads() throws Exception {
        // JobStoreTX and forty threads show the scheduler runs on the configured database store
        // and thread pool.
        Scheduler scheduler = QuartzContext.getInstance().getScheduler();
        assertTrue(scheduler.isStarted());
        SchedulerMetaData meta = scheduler.getMetaData();
        assertEquals(JobStoreTX.class, meta.getJobStoreClass());
        assertEquals(40, meta.getThreadPoolSize());
        // FineJobListener must be registered under its class name.
        assertTrue(scheduler.getListenerManager().getJobListener(FineJobListener.class.getName()) != null);
    }

    @Test
    public void jobFiresPausesResumesAndOnlyTheJobLeftInPlaceSurvivesRestart() throws Exception {
        ScheduleJobManager manager = ScheduleJobManager.getInstance();
        final AtomicInteger heard = new AtomicInteger();
        // Hears only executions of the kept job, passed through the manager's filter, to show that
        // a registered listener is called.
        manager.registerJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return "test";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, com.fr.third.v2.org.quartz.JobExecutionException e) {
                heard.incrementAndGet();
            }
        }, new ScheduleJobListenerFilter() {
            @Override
            public boolean accept(JobExecutionContext context) {
                return "kept".equals(context.getJobDetail().getKey().getName());
            }
        });
        manager.addJob("kept", "test", "fires every 100 ms", Counting.class, repeat(), NOTE);
        manager.addJob("removed", "test", "fires every 100 ms", Counting.class, repeat(), NOTE);
        // Two jobs firing every 100 ms add four runs quickly; the ten-second limit matters only
        // when they do not fire.
        waitForRuns(RUNS.get() + 4);
        assertTrue(heard.get() > 0);

        manager.pauseJob("kept", "test");
        manager.pauseJob("removed", "test");
        // The first sleep lets runs already under way finish before the count is taken; the second
        // spans about five intervals in which a paused job would have fired.
        Thread.sleep(300);
        int paused = RUNS.get();
        Thread.sleep(500);
        assertEquals("a paused job does not fire", paused, RUNS.get());

        manager.resumeJob("kept", "test");
        // Only the kept job was resumed, so it alone has to bring the two further runs.
        waitForRuns(paused + 2);
        manager.removeJob("removed", "test");
        assertFalse(manager.checkJobIsExist("removed", "test"));

        // Stopping and starting the tree rebuilds the scheduler from the store: the kept job comes
        // back and keeps firing, while the removed one does not.
        root.stop();
        root.start();
        assertTrue(manager.checkJobIsExist("kept", "test"));
        assertFalse(manager.checkJobIsExist("removed", "test"));
        waitForRuns(RUNS.get() + 2);
        // Both tests share the class's workspace, so the kept job is removed before the test ends
        // rather than left firing.
        manager.removeJob("kept", "test");
    }

    /**
     * Starts at once and repeats every 100 ms without end; each job gets its own trigger from a
     * new call.
     */
    private static Trigger repeat() {
        return TriggerBuilder.newTrigger().startNow()
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(100).repeatForever())
                .build();
    }

    /**
     * Polls every 20 ms until RUNS reaches the target or ten seconds pass, then fails with the
     * count reached if it is still short.
     */
    private static void waitForRuns(int runs) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (RUNS.get() < runs && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the job fired " + RUNS.get() + " times, not " + runs, RUNS.get() >= runs);
    }

    /**
     * Test job: a run counts only if the note read from the merged job data still has all 1000
     * characters, which shows the long value was stored and read back whole.
     */
    public static class Counting extends FineScheduleJob {

        @Override
        public void run(JobExecutionContext context, ClusterNode topNode) {
            if (context.getMergedJobDataMap().getString("note").length() == 1000) {
                RUNS.incrementAndGet();
            }
        }
    }
}
