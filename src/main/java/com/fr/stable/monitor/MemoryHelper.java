/*
 * One shared processor compares used heap with the maximum heap and throws once the ratio is
 * passed.
 */
package com.fr.stable.monitor;

import com.fr.restriction.MemoryAlarmException;

/**
 * Watches the heap while data are read.
 */
public class MemoryHelper {

    /**
     * The share of the maximum heap in use above which reading stops.
     */
    private static final double ALARM_RATIO = 0.95;

    private static final MemoryAlarmProcessor PROCESSOR = new MemoryAlarmProcessor();

    public static MemoryAlarmProcessor getMemoryAlarmProcessor() {
        return PROCESSOR;
    }

    /**
     * Stops the work in progress when the heap is nearly full.
     */
    public static class MemoryAlarmProcessor {

        /**
         * @param where what is being read, for the message
         * @throws MemoryAlarmException when more than 95% of the maximum heap is in use
         */
        public void interruptIfConditionMet(String where) {
            Runtime runtime = Runtime.getRuntime();
            // Used memory is the committed heap minus its free part; heap not yet committed does
            // not count.
            long used = runtime.totalMemory() - runtime.freeMemory();
            // Example: with a 1024 MB maximum the limit is 972.8 MB, so 973 MB in use throws.
            if (used > runtime.maxMemory() * ALARM_RATIO) {
                // Integer division rounds the MB figure down.
                throw new MemoryAlarmException("memory nearly full (" + used / (1024 * 1024) + " MB in use) while reading " + where);
            }
        }
    }
}
