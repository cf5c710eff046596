/*
 * Shares one RuntimeMonitor whose check compares a byte estimate with the heap still obtainable.
 */
package com.fr.performance;

import com.fr.restriction.MemoryAlarmException;

/**
 * Watches what the running computations take.
 */
public class PerformanceManager {

    private static final RuntimeMonitor RUNTIME_MONITOR = new RuntimeMonitor();

    public static RuntimeMonitor getRuntimeMonitor() {
        return RUNTIME_MONITOR;
    }

    /**
     * Checks that the heap has room for what a computation is about to hold.
     */
    public static class RuntimeMonitor {

        /**
         * @param bytes the estimated size of the data just read
         * @throws MemoryAlarmException when the heap has less free room than that
         */
        public void addMemoryAndCheck(long bytes) {
            Runtime runtime = Runtime.getRuntime();
            // Free room is the maximum heap minus the heap in use (total minus free), so heap not
            // yet claimed counts: max 1024 MB, total 512, free 100 gives 612 MB.
            long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
            // Nothing accumulates between calls; each call checks on its own.
            if (free < bytes) {
                throw new MemoryAlarmException("no room left in memory for " + bytes + " more bytes");
            }
        }
    }
}
