/*
 * Detector whose ping always reports success without contacting anything.
 */
package com.fr.detector.impl;

import com.fr.detector.Detector;

/**
 * A detector of no real server: every ping succeeds.
 */
public class MockDetector extends Detector {

    public boolean ping() {
        return true;
    }
}
