package com.fr.startup;

import com.fr.module.Activator;
import com.fr.runtime.FineRuntime;

/**
 * 该类作为工程完成工作的加载
 */
public class ServerStartupFinish extends Activator {

    @Override
    public void start() {
        // Tells the runtime that startup has finished. Stop has nothing to undo.
        FineRuntime.startFinish();
    }

    @Override
    public void stop() {

    }
}
