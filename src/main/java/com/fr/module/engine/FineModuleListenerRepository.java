/*
 * Single shared registry from each module to the event listeners it added. add appends under the
 * module; stopListeners removes the module's entry and detaches each recorded listener from
 * EventDispatcher, so a second call for the same module does nothing.
 */
package com.fr.module.engine;

import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.module.Module;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remembers the listeners each module registered, so they are detached when the module stops.
 */
public class FineModuleListenerRepository {

    private static final FineModuleListenerRepository INSTANCE = new FineModuleListenerRepository();

    private final Map<Module, List<Listener<?>>> listeners = new ConcurrentHashMap<Module, List<Listener<?>>>();

    public static FineModuleListenerRepository getInstance() {
        return INSTANCE;
    }

    public void add(Module module, Listener<?> listener) {
        // A null module or listener is ignored without error.
        if (module == null || listener == null) {
            return;
        }
        // The lock is taken only when no list exists; re-reading under it keeps two threads from
        // putting separate lists, where one thread's listener would be lost.
        List<Listener<?>> list = listeners.get(module);
        if (list == null) {
            synchronized (listeners) {
                list = listeners.get(module);
                if (list == null) {
                    list = new CopyOnWriteArrayList<Listener<?>>();
                    listeners.put(module, list);
                }
            }
        }
        list.add(listener);
    }

    public void stopListeners(Module module) {
        if (module == null) {
            return;
        }
        List<Listener<?>> list = listeners.remove(module);
        if (list == null) {
            return;
        }
        for (Listener<?> listener : list) {
            EventDispatcher.stopListen(listener);
        }
    }
}
