/*
 * License-checked feature point that keeps its support flag cached. Construction adds the point to
 * a shared static list, reads support from the current license, and subscribes to
 * LicenseEvent.CHANGED so the flag is re-read on every license change. checkValid scans the whole
 * list and throws when two points share a marker. It runs in the getters, toString and every
 * refresh, so a duplicate surfaces on first use or construction. The constructor needs
 * FRCoreContext.getLicense() to be usable.
 */
package com.fr.license.function;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.license.exception.RegistEditionException;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.solution.sandbox.collection.PluginSandboxCollections;
import com.fr.regist.FRCoreContext;
import com.fr.regist.FunctionPoint;
import com.fr.regist.LicenseEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseFunctionPoint implements FunctionPoint {

    private static final List<BaseFunctionPoint> VALUES = PluginSandboxCollections.newSandboxList();
    private final int marker;
    private final String localKey;
    /**
     * Written by refreshCache, including from the event listener, and read by isSupport without
     * locking.
     */
    private volatile boolean support;

    public BaseFunctionPoint(int marker, String localKey) {
        this.marker = marker;
        this.localKey = localKey;
        // Registration precedes initCache, so this point is already in the list when refreshCache
        // runs checkValid.
        register();
        initCache();
    }

    public static void clear() {
        // Empties the registry only; listeners already subscribed by existing points stay in
        // place.
        VALUES.clear();
    }

    private void initCache() {
        refreshCache();
        EventDispatcher.listen(LicenseEvent.CHANGED, new ListenerAdaptor(Integer.MAX_VALUE) {
            @Override
            protected void on(Event event) {
                refreshCache();
            }
        });
    }

    public static List<BaseFunctionPoint> values() {
        return VALUES;
    }

    private void register() {
        VALUES.add(this);
    }

    @Override
    public int getMarker() {
        checkValid();
        return marker;
    }

    @Override
    public String getLocaleKey() {
        checkValid();
        return localKey;
    }

    @Override
    public boolean isSupport() {
        return support;
    }

    @Override
    public void checkSupport() throws RegistEditionException {
        if(!isSupport()) {
            throw new RegistEditionException(this);
        }
    }

    @Override
    public String toString() {
        checkValid();
        return InterProviderFactory.getProvider().getLocText(getLocaleKey());
    }

    private void checkValid() {
        Set<Integer> set = new HashSet<Integer>();
        for(BaseFunctionPoint bfp : values()) {
            // For markers 17, 19, 17, the third entry is already in the set, so a RuntimeException
            // is thrown.
            if(set.contains(bfp.marker)) {
                throw new RuntimeException();
            }

            set.add(bfp.marker);
        }
    }

    public static List<FunctionPoint> getAll() {
        // Returns a copy, so callers cannot alter the shared registry.
        return new ArrayList<FunctionPoint>(values());
    }

    private void refreshCache() {
        checkValid();
        support = FRCoreContext.getLicense().support(this);
    }

    public static void refreshAll() {
        for (FunctionPoint functionPoint : values()) {
            ((BaseFunctionPoint)functionPoint).refreshCache();
        }
    }
}
