/*
 * Gives lists backed by CopyOnWriteArrayList: iteration sees a snapshot and never fails while
 * others add to the list.
 */
package com.fr.plugin.solution.sandbox.collection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collections that the core and plugins add to at the same time.
 */
public class PluginSandboxCollections {

    public static <T> List<T> newSandboxList() {
        return new CopyOnWriteArrayList<T>();
    }
}
