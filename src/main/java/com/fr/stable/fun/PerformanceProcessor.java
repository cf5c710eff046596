/*
 * Not a Provider; it declares its XML tag constant and a call that stops recording.
 */
package com.fr.stable.fun;

/**
 * A plugin that records performance points.
 */
public interface PerformanceProcessor {

    String XML_TAG = "PerformanceProcessor";

    /**
     * Stops recording.
     */
    void closeLogRecord();
}
