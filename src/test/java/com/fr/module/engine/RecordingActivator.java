/*
 * Appends "start" or "stop" plus the module name to the shared EVENTS list. In prepare, it adds
 * the module name as a mutable under KEY, which ModuleEngineTest reads back with
 * rightCollectMutable.
 */
package com.fr.module.engine;

import com.fr.module.Activator;
import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the order modules start and stop in; each subclass is a distinct activator.
 */
public class RecordingActivator extends Activator implements Prepare {

    /**
     * Static and shared by every instance, so tests clear it before each run to see only their own
     * events.
     */
    static final List<String> EVENTS = new ArrayList<String>();
    static final StableKey<String> KEY = new BaseStableKey<String>();

    @Override
    public void prepare() {
        addMutable(KEY, getModule().getName());
    }

    @Override
    public void start() {
        EVENTS.add("start " + getModule().getName());
    }

    @Override
    public void stop() {
        EVENTS.add("stop " + getModule().getName());
    }

    public static class A extends RecordingActivator {
    }

    public static class B extends RecordingActivator {
    }

    public static class C extends RecordingActivator {
    }

    public static class D extends RecordingActivator {
    }
}
