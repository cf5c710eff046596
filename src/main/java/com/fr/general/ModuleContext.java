/*
 * Keeps started modules in a concurrent map keyed by name, so registration and removal may come
 * from different threads. Registering a name again replaces its module.
 */
package com.fr.general;

import com.fr.stable.module.Module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The started modules of the legacy module layer, by name.
 */
public class ModuleContext {

    private static final Map<String, Module> STARTED_MODULES = new ConcurrentHashMap<String, Module>();

    public static void registerStartedModule(String name, Module module) {
        STARTED_MODULES.put(name, module);
    }

    public static void removeStartedModule(String name) {
        STARTED_MODULES.remove(name);
    }
}
