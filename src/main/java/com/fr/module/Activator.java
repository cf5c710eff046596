/*
 * Abstract base for a module's start and stop hooks. Every selector, repository, accessor and
 * event-registration call is forwarded unchanged to the Module returned by getModule. This lets an
 * Activator subclass walk the module tree, store singletons and mutable values, and listen to
 * events as if it were the module itself. The module field must be set before any forwarding
 * method runs.
 */
package com.fr.module;

import com.fr.event.Event;
import com.fr.event.EventEntry;
import com.fr.event.Listener;
import com.fr.stable.Filter;

import java.util.List;

/**
 * An Activator starts/stops a module relevant stuff.
 */
public abstract class Activator implements ModuleSelector, ModuleStableRepository, ModuleStableRepositoryAccessor, EventEntry {
    /**
     * The module this activator belongs to; every delegating method below reads it through
     * getModule, so while it is null each of them throws NullPointerException.
     */
    private Module module;

    /**
     * starts module relevant stuff
     */
    public abstract void start();

    /**
     * stops module relevant stuff
     */
    public abstract void stop();

    public final Module getModule() {
        return module;
    }

    /**
     * Resolves only a direct sub-module whose activator is the given class; when getSub finds none
     * and returns null, the start call throws NullPointerException.
     */
    protected void startSub(Class<? extends Activator> subRelevant) {
        getSub(subRelevant).start();
    }

    /**
     * Counterpart of startSub with the same lookup rule: a missing direct sub-module makes stop
     * throw NullPointerException.
     */
    protected void stopSub(Class<? extends Activator> subRelevant) {
        getSub(subRelevant).stop();
    }

    @Override
    public Module getParent() {
        return getModule().getParent();
    }

    @Override
    public Module getRoot() {
        return getModule().getRoot();
    }

    @Override
    public Module findAncestor(Class<? extends Activator> roleRelevant) {
        return getModule().findAncestor(roleRelevant);
    }

    @Override
    public Module findDescendant(Class<? extends Activator> roleRelevant) {
        return getModule().findDescendant(roleRelevant);
    }

    @Override
    public Module getSub(String name) {
        return getModule().getSub(name);
    }

    @Override
    public Module getSub(Class<? extends Activator> subRelevant) {
        return getModule().getSub(subRelevant);
    }

    @Override
    public List<Module> listSubs() {
        return getModule().listSubs();
    }

    @Override
    public ModuleGroup getSubRepo() {
        return getModule().getSubRepo();
    }

    /**
     * Singleton and mutable storage lives in the module, not in the activator, so values set here
     * are seen by anyone holding the same module.
     */
    @Override
    public <T> void setSingleton(Class<T> interfaceClass, T obj) {
        getModule().setSingleton(interfaceClass, obj);
    }

    @Override
    public <T> T getSingleton(Class<T> interfaceClass) {
        return getModule().getSingleton(interfaceClass);
    }

    @Override
    public <T> T removeSingleton(Class<T> interfaceClass) {
        return getModule().removeSingleton(interfaceClass);
    }

    @Override
    public <T> void addMutable(StableKey<T> stableKey, T... value) {
        getModule().addMutable(stableKey, value);
    }

    @Override
    public <T> List<T> getMutable(StableKey<T> stableKey) {
        return getModule().getMutable(stableKey);
    }

    @Override
    public void clearMutable(StableKey stableKey) {
        getModule().clearMutable(stableKey);
    }

    /**
     * The up, left and right lookups traverse the key's type hierarchy inside the module; this
     * class adds no searching of its own.
     */
    @Override
    public <T> T upFindSingleton(Class<T> interfaceClass) {
        return getModule().upFindSingleton(interfaceClass);
    }

    @Override
    public <T> T leftFindSingleton(Class<T> interfaceClass) {
        return getModule().leftFindSingleton(interfaceClass);
    }

    @Override
    public <T> List<T> rightCollectMutable(StableKey<T> stableKey) {
        return getModule().rightCollectMutable(stableKey);
    }

    /**
     * Listeners are registered on the module, so they stay attached to the module and not to this
     * activator object.
     */
    @Override
    public <T> void listenEvent(Event<T>[] events, Listener<T> listener) {
        getModule().listenEvent(events, listener);
    }

    @Override
    public <T> void listenEvent(Event<T> event, Listener<T> listener) {
        getModule().listenEvent(event, listener);
    }

    @Override
    public <T> void listenEvent(Event<T> event, Listener<T> listener, Filter<T> filter) {
        getModule().listenEvent(event, listener, filter);
    }

}
