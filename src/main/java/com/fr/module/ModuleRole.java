/*
 * Enum of three named slots (root, workspace provider, server root) that implement Module by
 * forwarding to whichever module is bound with set. While a slot is unbound, each Module method
 * returns null, an empty string or false, or does nothing, instead of throwing. This lets callers
 * hold a role constant before any tree exists. Roles are matched from a module's Role attribute by
 * parse and unbound together by clear; ModuleContext binds them while indexing a parsed tree and
 * clears them on shutdown.
 */
package com.fr.module;

import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.stable.lifecycle.Lifecycle;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;

import java.util.List;

/**
 * Marks start root and some others with Enum.
 * Each role delegates to the module bound to it, or does nothing when none is bound.
 */
public enum ModuleRole implements Module {
    /**
     * The tag "root" is what a module's Role attribute must carry, in any letter case, to be bound
     * here.
     */
    Root("root"),
    WorkspaceProvider("workspace-provider"),
    ServerRoot("server-root");

    /**
     * Enum constants are process-wide singletons, so this binding is global state; set replaces it
     * without checking for an existing module, and the conflict check is done by ModuleContext.
     */
    private Module module;
    /**
     * The tag is compared case-insensitively by parse against a module's Role attribute.
     */
    private final String tag;

    private ModuleRole(String tag) {
        this.tag = tag;
    }

    /**
     * Passing null unbinds the role; clear uses that for every constant.
     */
    public void set(Module module) {
        this.module = module;
    }

    public String getName() {
        if (module == null) {
            // An empty name lets ModuleContext.isDesignerStartup compare names without a null
            // check.
            return ""; //Avoiding NPE
        }
        return module.getName();
    }

    public Class<? extends Activator> getRelevantActivator() {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getRelevantActivator();
    }

    public String getAttribute(ModuleAttribute key) {
        if (module == null) {
            return ""; //Avoiding NPE
        }
        return module.getAttribute(key);
    }

    public <T> void listenEvent(Event<T>[] events, Listener<T> listener) {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.listenEvent(events, listener);
    }

    public <T> void listenEvent(Event<T> event, Listener<T> listener) {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.listenEvent(event, listener);
    }

    public <T> void listenEvent(Event<T> event, Listener<T> listener, Filter<T> filter) {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.listenEvent(event, listener, filter);
    }

    public Module getParent() {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getParent();
    }

    public Module getRoot() {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getRoot();
    }

    public Module findAncestor(Class<? extends Activator> clz) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.findAncestor(clz);
    }

    public Module findDescendant(Class<? extends Activator> clz) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.findDescendant(clz);
    }

    public Module getSub(String name) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getSub(name);
    }

    public Module getSub(Class<? extends Activator> activatorClazz) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getSub(activatorClazz);
    }

    /**
     * When unbound this returns null, not an empty list, so callers that iterate must check for
     * null.
     */
    public List<Module> listSubs() {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.listSubs();
    }

    /**
     * ModuleContext's tree walk calls list on this result, so an unbound role must never be
     * indexed as a tree.
     */
    public ModuleGroup getSubRepo() {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getSubRepo();
    }

    public <T> void setSingleton(Class<T> key, T obj) {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.setSingleton(key, obj);
    }

    public <T> T getSingleton(Class<T> key) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getSingleton(key);
    }

    public <T> T removeSingleton(Class<T> key) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.removeSingleton(key);
    }

    public <T> void addMutable(StableKey<T> key, T... value) {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.addMutable(key, value);
    }

    public <T> List<T> getMutable(StableKey<T> key) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.getMutable(key);
    }

    public void clearMutable(StableKey key) {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.clearMutable(key);
    }

    public <T> T upFindSingleton(Class<T> key) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.upFindSingleton(key);
    }

    public <T> T leftFindSingleton(Class<T> key) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.leftFindSingleton(key);
    }

    public <T> List<T> rightCollectMutable(StableKey<T> key) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.rightCollectMutable(key);
    }

    /**
     * Starting an unbound role silently does nothing, so calling start on Root before parseRoot
     * has no effect.
     */
    public void start() {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.start();
    }

    public void stop() {
        if (module == null) {
            return; //Avoiding NPE
        }
        module.stop();
    }

    public boolean isRunning() {
        // An unbound role always reports false, so this cannot tell an unbound role from a stopped
        // module.
        return module != null && module.isRunning();
    }

    /**
     * When unbound this returns null instead of a Lifecycle, so a call chained onto the result
     * throws NullPointerException.
     */
    public Lifecycle once(LifecycleEvent event, LifecycleListener listener) {
        if (module == null) {
            return null; //Avoiding NPE
        }
        return module.once(event, listener);
    }

    /**
     * For example, "Server-Root" returns ServerRoot because case is ignored, while "server_root"
     * matches no tag and returns null, as does an empty tag.
     */
    static ModuleRole parse(String tag) {
        if (StringUtils.isEmpty(tag)) {
            return null;
        }
        for (ModuleRole role : ModuleRole.values()) {
            if (StringUtils.equalsIgnoreCase(role.getTag(), tag)) {
                return role;
            }
        }
        return null;
    }

    /**
     * ModuleContext.shutdown calls this after clearing its activator index, so the roles and the
     * index are emptied together.
     */
    static void clear() {
        for (ModuleRole role : ModuleRole.values()) {
            role.set(null);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * ModuleContext uses this to skip indexing a second tree and to detect conflicting role
     * claims.
     */
    public boolean isNotAbsent() {
        return module != null;
    }

    public boolean isAbsent() {
        return !isNotAbsent();
    }
}
