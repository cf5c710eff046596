/*
 * Wraps a task so that any Throwable it throws, including Errors, is logged instead of propagating
 * to the thread running it.
 */
package com.fr.license.selector;

import com.fr.log.FineLoggerFactory;

final class LoggingRunnable implements Runnable {
    final Runnable runnable;

    LoggingRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            this.runnable.run();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
