/*
 * A base for workers that fixes their target configuration classes at construction, requiring at
 * least one class, while run is left to subclasses.
 */
package com.fr.transaction;

import com.fr.config.Configuration;
import com.fr.stable.ArrayUtils;

public abstract class WorkerAdaptor implements Worker {
    private final Class<? extends Configuration>[] classes;

    public WorkerAdaptor(Class<? extends Configuration> clazz, Class<? extends Configuration>... others) {
        classes = ArrayUtils.add(others, clazz);
    }

    /**
     * final keeps subclasses from changing the targets that FineConfigurationHelper merges and
     * chooses its lock from.
     */
    public final Class<? extends Configuration>[] targets() {
        return classes;
    }
}
