package com.fr.module;

import com.fr.event.EventEntry;
import com.fr.stable.lifecycle.Lifecycle;

/**
 * A module: a named functional entity with stable data, sub-modules, events and a lifecycle.
 */
public interface Module extends ModuleStableRepository, ModuleStableRepositoryAccessor, ModuleSelector, EventEntry, Lifecycle {

    /**
     * returns module's name.
     *
     * @return module's unique name
     */
    String getName();

    /**
     * return activator relevant to this module.
     *
     * @return null, or the activator.
     */
    Class<? extends Activator> getRelevantActivator();

    /**
     * get module's attribute
     *
     * @param key the attribute description, must not be null.
     * @return return actual value.
     */
    String getAttribute(ModuleAttribute key);
}
