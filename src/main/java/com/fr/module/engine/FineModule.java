/*
 * Builds a tree of modules, each wrapping one Activator, and starts or stops them in an order
 * chosen by the module's InvokeSubsStrategy attribute. Each module has its own repository of
 * singletons and mutable values. Singleton lookups climb the parent chain or walk the left chain,
 * and mutable values are gathered along the right chain. The constructor writes the module into
 * the activator's private "module" field by reflection. start and stop do nothing when the
 * BindingWorkspace attribute does not match the current workspace, and listeners added through
 * listenEvent are recorded so stopThis can stop them.
 */
package com.fr.module.engine;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleAttribute;
import com.fr.module.ModuleBindingWorkspace;
import com.fr.module.ModuleStableRepository;
import com.fr.module.StableKey;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.stable.lifecycle.AbstractLifecycle;
import com.fr.third.org.apache.commons.lang3.time.StopWatch;
import com.fr.workspace.WorkContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FineModule extends AbstractLifecycle implements Module {
    /**
     * Accepted InvokeSubsStrategy values, compared case-insensitively; any other value makes
     * executeStart and executeStop throw.
     */
    private static final String INVOKE_PARENT_FIRST = "parent-first";
    private static final String INVOKE_CHILDREN_FIRST = "subs-first";
    private static final String CUSTOM_INVOKE = "custom";

    private final String name;
    private final Activator activator;
    private final ModuleStableRepository repository = new FineRepository();
    private final FineModuleGroup children = new FineModuleGroup();
    private Module parent;
    /**
     * The left and right neighbours form a chain. Each may be set only once (asserted), getFirst
     * walks left to the head, and getNext returns the right neighbour.
     */
    private FineModule left, right;
    private final Map<ModuleAttribute, String> attributes;

    public FineModule(String name, Activator activator, Module parent, Map<ModuleAttribute, String> attributes) {
        assert StringUtils.isNotBlank(name);
        assert activator != null;
        assert attributes != null;
        this.name = name;
        this.activator = activator;
        this.parent = parent;
        this.attributes = attributes;
        // Runs last in the constructor, so the activator only ever receives a module whose fields
        // are already assigned.
        link();
    }

    private void link() {
        Linker.link(this, activator);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<? extends Activator> getRelevantActivator() {
        return (Class<? extends Activator>) activator.getClass();
    }

    @Override
    public void start() {
        // An unsupported workspace returns at once, so super.start is never reached and the
        // lifecycle state stays unchanged.
        if (!isSupportCurrentWorkspace()) {
            return;
        }
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        FineLoggerFactory.getLogger().info("Module {} starting...", getName());
        super.start();
        // The elapsed time is read while the watch is still running; stopping the watch afterwards
        // only ends timing.
        FineLoggerFactory.getLogger().info("Module {} started.Time used {} ms.", getName(), stopWatch.getTime() + "");
        stopWatch.stop();
    }

    @Override
    public void stop() {
        if (!isSupportCurrentWorkspace()) {
            return;
        }
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        FineLoggerFactory.getLogger().info("Module {} stop...", getName());
        super.stop();
        FineLoggerFactory.getLogger().info("Module {} stopped.Time used {} ms", getName(), stopWatch.getTime());
        stopWatch.stop();
    }

    @Override
    protected void executeStart() {
        // "parent-first" starts the activator and then the children, and "subs-first" does the
        // reverse. "custom" starts only this activator, and no child is started here.
        final String strategy = getAttribute(ModuleAttribute.InvokeSubsStrategy);
        if (INVOKE_PARENT_FIRST.equalsIgnoreCase(strategy)) {
            activator.start();
            startChildren();
        } else if (INVOKE_CHILDREN_FIRST.equalsIgnoreCase(strategy)) {
            startChildren();
            activator.start();
        } else if (CUSTOM_INVOKE.equalsIgnoreCase(strategy)) {
            activator.start();
        } else {
            throw new RuntimeException("Invalid invoke children strategy in module :" + getName() + ".The strategy is set to " + strategy);
        }
    }

    private boolean isSupportCurrentWorkspace() {
        ModuleBindingWorkspace workspace = ModuleBindingWorkspace.parse(getAttribute(ModuleAttribute.BindingWorkspace));
        // None always matches. Local matches only when the current WorkContext is local, and
        // Remote only when it is not.
        return workspace == ModuleBindingWorkspace.None ||
                WorkContext.getCurrent().isLocal() && workspace == ModuleBindingWorkspace.Local ||
                !WorkContext.getCurrent().isLocal() && workspace == ModuleBindingWorkspace.Remote;
    }

    @Override
    protected void executeStop() {
        // Stop order mirrors start order: a parent-first module stops its children before itself,
        // and a subs-first module stops itself before its children.
        final String strategy = getAttribute(ModuleAttribute.InvokeSubsStrategy);
        if (INVOKE_PARENT_FIRST.equalsIgnoreCase(strategy)) {
            stopChildren();
            stopThis();
        } else if (INVOKE_CHILDREN_FIRST.equalsIgnoreCase(strategy)) {
            stopThis();
            stopChildren();
        } else if (CUSTOM_INVOKE.equalsIgnoreCase(strategy)) {
            stopThis();
        } else {
            throw new RuntimeException("Invalid invoke children strategy in module :" + getName() + ".The strategy is set to " + strategy);
        }
    }

    private void stopThis() {
        // 停止FineModule监听的事件
        FineModuleListenerRepository.getInstance().stopListeners(this);
        // Listeners are stopped before the activator, so events no longer reach this module while
        // its activator shuts down.
        activator.stop();
    }

    @Override
    public <T> T upFindSingleton(Class<T> clazz) {
        // Checks this module's own repository first, then recurses up through the parents; at the
        // root a miss returns null.
        T t = getSingleton(clazz);
        if (t == null) {
            if (parent == null) {
                return null;
            }
            return parent.upFindSingleton(clazz);
        }
        return t;
    }

    @Override
    public <T> T leftFindSingleton(Class<T> clazz) {
        // Same search as upFindSingleton, but it follows the left neighbours instead of the
        // parents.
        T t = getSingleton(clazz);
        if (t == null) {
            if (left == null) {
                return null;
            }
            return left.leftFindSingleton(clazz);
        }
        return t;
    }

    @Override
    public <T> List<T> rightCollectMutable(StableKey<T> key) {
        // Values from this module come first, then those of each right neighbour in turn. For
        // example, [a] here and [b, c] in the right neighbour give [a, b, c].
        List<T> result = new ArrayList<T>();
        rightCollectMutable(key, result);
        return result;
    }

    private <T> void rightCollectMutable(StableKey<T> key, List<T> result) {
        assert result != null;
        result.addAll(getMutable(key));
        if (right != null) {
            right.rightCollectMutable(key, result);
        }
    }

    public Module getParent() {
        return parent;
    }

    public Module getRoot() {
        if (getParent() == null) {
            return this;
        }
        return getParent().getRoot();
    }

    /**
     * Matches the exact activator class with equals, not subclasses, and includes this module
     * itself before climbing to the parent.
     */
    public Module findAncestor(Class<? extends Activator> clazz) {
        if (clazz == null) {
            return null;
        }
        if (getActivator().getClass().equals(clazz)) {
            return this;
        }
        if (getParent() == null) {
            return null;
        }
        return getParent().findAncestor(clazz);
    }

    /**
     * Depth-first pre-order search with exact class match; the first hit in listSubs order wins.
     */
    public Module findDescendant(Class<? extends Activator> clazz) {
        if (clazz == null) {
            return null;
        }
        if (getActivator().getClass().equals(clazz)) {
            return this;
        }
        for (Module module : listSubs()) {
            Module sub = module.findDescendant(clazz);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    public Module getSub(String name) {
        return getSubRepo().get(name);
    }

    public Module getSub(Class<? extends Activator> clazz) {
        // Unlike findDescendant, this matches subclasses too, because FineModuleGroup.get uses
        // isInstance.
        return children.get(clazz);
    }

    public List<Module> listSubs() {
        // Returns a copy, so stopChildren can reverse it without reordering the group's own list.
        return new ArrayList<Module>(getSubRepo().list());
    }

    public FineModuleGroup getSubRepo() {
        return children;
    }

    /**
     * A null attribute gives "". A missing or blank value falls back to the attribute's default.
     */
    public String getAttribute(ModuleAttribute attribute) {
        if (attribute == null) {
            return "";
        }
        String v = attributes.get(attribute);
        if (StringUtils.isBlank(v)) {
            return attribute.getDefault();
        }
        return v;
    }

    // FineRepository代理方法
    @Override
    public <T> void setSingleton(Class<T> key, T singleton) {
        repository.setSingleton(key, singleton);
    }

    @Override
    public <T> T getSingleton(Class<T> key) {
        return repository.getSingleton(key);
    }

    @Override
    public <T> T removeSingleton(Class<T> key) {
        return repository.removeSingleton(key);
    }

    @Override
    public <T> void addMutable(StableKey<T> key, T... value) {
        repository.addMutable(key, value);
    }

    @Override
    public <T> List<T> getMutable(StableKey<T> key) {
        return repository.getMutable(key);
    }

    @Override
    public void clearMutable(StableKey key) {
        repository.clearMutable(key);
    }

    public Activator getActivator() {
        return activator;
    }

    private void startChildren() {
        for (Module module : listSubs()) {
            // Only children whose AutoInvokeByParent is "true" (any case) are started, in
            // insertion order.
            if ("true".equalsIgnoreCase(module.getAttribute(ModuleAttribute.AutoInvokeByParent))) {
                module.start();
            }
        }
    }

    private void stopChildren() {
        List<Module> subs = listSubs();
        // Reversed, so the child started last is stopped first.
        Collections.reverse(subs);
        for (Module module : subs) {
            if ("true".equalsIgnoreCase(module.getAttribute(ModuleAttribute.AutoInvokeByParent))) {
                module.stop();
            }
        }
    }

    public List<FineModule> calculateStartSequence() {
        List<FineModule> result = new ArrayList<FineModule>();
        calculateStartSequence(result);
        return result;
    }

    /**
     * Unlike executeStart, this ignores AutoInvokeByParent and treats every strategy other than
     * subs-first as parent-first. Example: a parent-first root with children A (subs-first, child
     * A1) and B gives [root, A1, A, B].
     */
    private void calculateStartSequence(List<FineModule> result) {
        if (INVOKE_CHILDREN_FIRST.equalsIgnoreCase(getAttribute(ModuleAttribute.InvokeSubsStrategy))) {
            for (FineModule module : getSubRepo().list()) {
                module.calculateStartSequence(result);
            }
            result.add(this);
        } else {
            result.add(this);
            for (FineModule module : getSubRepo().list()) {
                module.calculateStartSequence(result);
            }
        }
    }

    public void setParent(FineModule parent) {
        this.parent = parent;
    }

    public void setLeft(FineModule left) {
        assert this.left == null;
        this.left = left;
    }

    public void setRight(FineModule right) {
        assert this.right == null;
        this.right = right;
    }

    public FineModule getNext() {
        return right;
    }

    public FineModule getFirst() {
        FineModule result = this;
        while (result.left != null) {
            result = result.left;
        }
        return result;
    }

    private static class Linker {
        /**
         * The field is looked up once. If it is missing, the RuntimeException escapes the static
         * initializer and surfaces as ExceptionInInitializerError on first use of Linker.
         */
        private static final Field moduleFiled;

        static {
            try {
                moduleFiled = Activator.class.getDeclaredField("module");
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        private static void link(FineModule module, Activator activator) {
            assert module != null;
            assert activator != null;
            // Needed because the field is not accessible to this class; without it, set throws
            // IllegalAccessException.
            moduleFiled.setAccessible(true);
            try {
                moduleFiled.set(activator, module);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public <T> void listenEvent(Event<T>[] events, Listener<T> listener) {
        // Besides registering with EventDispatcher, each listenEvent overload records the listener
        // against this module so stopThis can stop it.
        EventDispatcher.listen(events, listener);
        FineModuleListenerRepository.getInstance().add(this, listener);
    }

    public <T> void listenEvent(Event<T> event, Listener<T> listener) {
        EventDispatcher.listen(event, listener);
        FineModuleListenerRepository.getInstance().add(this, listener);
    }

    public <T> void listenEvent(Event<T> event, Listener<T> listener, Filter<T> filter) {
        EventDispatcher.listen(event, listener, filter);
        FineModuleListenerRepository.getInstance().add(this, listener);
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

}
