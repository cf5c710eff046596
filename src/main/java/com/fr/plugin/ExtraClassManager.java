/*
 * Holds, by tag, the objects contributed by running plugins. Two EventDispatcher listeners keep it
 * current: AfterRun adds the objects in a plugin's runtime map under each tag, and BeforeStop
 * removes them. The read methods always return copies, so callers never iterate or change the
 * shared sets.
 */
package com.fr.plugin;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.SpecialLevel;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.FunctionDef;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The agent of the core plugin module ({@link PluginModule#ExtraCore}): the objects the running
 * plugins contribute, by tag. Loading the class registers the agent, which is why the plugin
 * engine loads it before it runs any plugin; a plugin's objects are added after it runs and
 * removed before it stops.
 */
public class ExtraClassManager implements ExtraClassManagerProvider {

    /**
     * Declared before the static block, which runs after it in text order, so the agent being
     * registered is already built.
     */
    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    static {
        PluginModule.registerAgent(PluginModule.ExtraCore, INSTANCE);
    }

    /**
     * The sets are copy-on-write, so reads iterate without locks while listeners change them.
     */
    private final Map<String, Set<Object>> contributions = new ConcurrentHashMap<String, Set<Object>>();

    private ExtraClassManager() {
        // first to hear a plugin run and last to hear it stop, so that the other listeners find
        // its objects here
        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>(Integer.MAX_VALUE) {
            @Override
            public void on(Event event, PluginContext context) {
                for (Map.Entry<String, Set<Object>> entry : context.getRuntime().entrySet()) {
                    // putIfAbsent followed by a re-read means two events racing on a new tag share
                    // one set rather than one overwriting the other.
                    Set<Object> objects = contributions.get(entry.getKey());
                    if (objects == null) {
                        contributions.putIfAbsent(entry.getKey(), new CopyOnWriteArraySet<Object>());
                        objects = contributions.get(entry.getKey());
                    }
                    objects.addAll(entry.getValue());
                }
            }
        });
        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>(Integer.MIN_VALUE) {
            @Override
            public void on(Event event, PluginContext context) {
                for (Map.Entry<String, Set<Object>> entry : context.getRuntime().entrySet()) {
                    Set<Object> objects = contributions.get(entry.getKey());
                    // Tags never added have no set and are skipped; sets emptied here stay in the
                    // map.
                    if (objects != null) {
                        objects.removeAll(entry.getValue());
                    }
                }
            }
        });
    }

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getSingle(String tagName) {
        // The first object in addition order, or null when the tag has none.
        Iterator<Object> iterator = getArray(tagName).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> getArray(String tagName) {
        // A fresh LinkedHashSet on each call, in addition order; an unknown tag gives an empty
        // set, not null.
        Set<T> result = new LinkedHashSet<T>();
        Set<Object> objects = contributions.get(tagName);
        if (objects != null) {
            result.addAll((Set<T>) objects);
        }
        return result;
    }

    @Override
    public FunctionDef[] getFunctionDef() {
        // Goes through getArray, so the array is a snapshot, empty but never null when nothing is
        // contributed.
        Set<FunctionDef> defs = getArray(SpecialLevel.FunctionDef.getTagName());
        return defs.toArray(new FunctionDef[0]);
    }
}
