/*
 * Pairs a FutureTask with a volatile flag, so hasResult sees what setResult last wrote from any
 * thread; the flag starts false.
 */
package com.fr.data.impl.restriction;

import java.util.concurrent.FutureTask;

/**
 * A running query and whether its result is still wanted; a query that ends unwanted closes its
 * result.
 */
public class FutureTaskUnit {

    private FutureTask futureTask;
    private volatile boolean result;

    public FutureTask getFutureTask() {
        return futureTask;
    }

    public void setFutureTask(FutureTask futureTask) {
        this.futureTask = futureTask;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean hasResult() {
        return result;
    }
}
