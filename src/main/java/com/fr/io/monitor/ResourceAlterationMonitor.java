package com.fr.io.monitor;

import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * This class monitors changes in the resource directories.
 *
 */
public class ResourceAlterationMonitor implements Runnable {

    /**
     * Copy-on-write, so run() can iterate observers while getObservers() hands out the same live
     * list without locking.
     */
    private final List<ResourceAlterationObserver> observers = new CopyOnWriteArrayList<ResourceAlterationObserver>();
    private volatile boolean running = false;
    private volatile boolean scheduledRunning = false;
    private PausableScheduledPoolExecutor executor;
    private final CountDownLatch initializationLatch;

    /**
     * An effective time interval
     */
    private long interval;


    /**
     * Create a monitor with the specified time interval
     *
     * @param interval effective interval <0 for the single scan; otherwise scan interval(ms)
     */
    public ResourceAlterationMonitor(final long interval, final ResourceAlterationObserver... observers) {
        // Initialization is submitted to this executor first. Scans wait on the latch until that
        // task counts it down.
        executor = new PausableScheduledPoolExecutor(2);
        initializationLatch = new CountDownLatch(1);
        this.interval = interval;
        Collections.addAll(this.observers, observers);
        // Runs asynchronously, so the constructor returns before observers are initialized. Use
        // initialized() to check.
        initialize(observers);
    }

    public Iterable<ResourceAlterationObserver> getObservers() {
        return observers;
    }

    /**
     * Start the monitor
     */
    public synchronized void start() throws Exception {
        // running is true only while run() executes. A start() during an active scan is therefore
        // rejected.
        if (running) {
            throw new IllegalStateException("Monitor is already running, please wait!");
        }

        // A negative interval means a single scan. Otherwise the first start() schedules repeating
        // scans. Later calls only add one immediate extra scan, because scheduledRunning stays
        // true.
        if (interval < 0) {
            runOnce();
        } else {
            if (scheduledRunning) {
                runOnce();
            } else {
                runAtFixedRate();
            }
        }
    }


    private synchronized void initialize(final ResourceAlterationObserver... observers) {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (final ResourceAlterationObserver observer : observers) {
                                observer.initialize();
                            }
                        } catch (final RuntimeException e) {
                            FineLoggerFactory.getLogger().error(e.getMessage());
                        } finally {
                            // Released once every observer's initialize() has returned or one has
                            // failed. No checkAndNotify() can run before that.
                            initializationLatch.countDown();
                        }
                    }
                }
        );
    }

    private synchronized void runAtFixedRate() {
        scheduledRunning = true;
        executor.scheduleAtFixedRate(this, 0, interval, TimeUnit.MILLISECONDS);
    }

    private synchronized void runOnce() throws Exception {
        executor.schedule(this, 0, TimeUnit.MILLISECONDS);
    }


    /**
     * Refused once the monitor is stopped. Observers are destroyed after the executor is shut down.
     */
    public synchronized void stop() throws Exception {
        if (executor.isShutdown()) {
            throw new IllegalStateException("Monitor is not running");
        }
        running = false;
        executor.shutdown();
        for (final ResourceAlterationObserver observer : observers) {
            observer.destroy();
        }
    }

    /**
     * Pause the monitor
     */
    public synchronized void pause() {
        executor.pause();
    }

    /**
     * Resume the monitor
     */
    public synchronized void resume() {
        executor.resume();
    }

    public boolean initialized() {
        return initializationLatch.getCount() == 0;
    }

    /**
     * Check whether the monitoring is being performed on a specific point in time
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Perform the monitor operation method
     */
    @Override
    public void run() {
        try {
            running = true;
            // Every scan blocks here until initialization has finished.
            initializationLatch.await();
            for (final ResourceAlterationObserver observer : observers) {
                observer.checkAndNotify();
            }
        } catch (final InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            running = false;
        }
    }

}
