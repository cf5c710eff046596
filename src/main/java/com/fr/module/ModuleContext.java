/*
 * Static entry point to the module tree. parseRoot builds a tree from a starter config under a
 * fixed classpath prefix, then indexes each module by its activator class and binds any declared
 * roles. After that, lookups by activator, by annotation or by call stack resolve against that
 * index. It also keeps a registry with at most one validator per stable key, and a shutdown that
 * stops the root, clears the index and unbinds all roles. Loading the class starts FineRuntime in
 * its static initializer, before any of these methods can run.
 */
package com.fr.module;

import com.fr.log.FineLoggerFactory;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.module.extension.ModuleRelevant;
import com.fr.runtime.FineRuntime;
import com.fr.stable.StringUtils;
import com.fr.stable.Validator;
import com.fr.stack.StackDetector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Module的周边设施
 */
public class ModuleContext {

    private static final String PRE_FIX = "/com/fr/config/starter/";
    /**
     * Validators by stable key; bindValidator refuses a second entry for a key, so each key maps
     * to at most one validator.
     */
    private static final Map<StableKey<?>, Validator<?>> VALIDATOR_MAP = new ConcurrentHashMap<StableKey<?>, Validator<?>>();

    static {
        // Runs once, on the first use of any static member of this class.
        FineRuntime.start();
    }

    /**
     * returns root module of this application.
     */
    public static Module getRoot() {
        // Returns the Root role constant, never null; until a module is bound to it, calls on it
        // do nothing or return empty values.
        return ModuleRole.Root;
    }

    public static <T> void bindValidator(StableKey<T> key, Validator<T> validator) {
        // Asserts are checked only when the JVM runs with assertions enabled; otherwise a null key
        // or validator reaches ConcurrentHashMap, which throws NullPointerException.
        assert key != null && validator != null;
        // A duplicate binding throws instead of replacing the existing validator.
        if (VALIDATOR_MAP.containsKey(key)) {
            throw new RuntimeException("Validator already exist by key " + key);
        }
        VALIDATOR_MAP.put(key, validator);
    }

    @SuppressWarnings("unchecked")
    public static <T> Validator<T> getValidator(StableKey<T> key) {
        assert key != null;
        // The unchecked cast holds because bindValidator stores a Validator<T> under a
        // StableKey<T>; an unbound key yields null.
        return (Validator<T>) VALIDATOR_MAP.get(key);
    }

    /**
     * returns current executive module
     *
     * @return null or actual module
     */
    public static Module currentModule() {
        // The first Activator subclass found in the detected class context decides the result,
        // even when that class has no indexed module and the lookup returns null.
        Class[] classes = StackDetector.currentClassContext();
        if (classes == null) {
            return null;
        }
        for (Class clz : classes) {
            if (Activator.class.isAssignableFrom(clz)) {
                return ModuleAccessor.getModule(clz);
            }
        }
        return null;
    }

    public static boolean isModuleRelevant(Class<?> clz) {
        if (clz == null) {
            return false;
        }
        // Only the presence of the ModuleRelevant annotation counts; its activator value is not
        // checked here.
        return clz.getAnnotation(ModuleRelevant.class) != null;
    }

    /**
     * returns module having a relationship with current clazz.
     *
     * @param clz current clazz
     * @return null or module who has given an annotation for given clazz.
     */
    public static Module getRelevantModule(Class<?> clz) {
        if (clz == null || getRoot() == null) {
            return null;
        }
        ModuleRelevant activatorRelevant = clz.getAnnotation(ModuleRelevant.class);
        if (activatorRelevant == null) {
            return null;
        }
        // The annotation's activator class is resolved through the same index that parseRoot
        // fills.
        return getModule(activatorRelevant.activator());
    }

    /**
     * returns module picked by matching its activator with given.
     *
     * @param activator given activator
     * @return module
     */
    public static Module getModule(Class<? extends Activator> activator) {
        return ModuleAccessor.getModule(activator);
    }

    /**
     * 让root变为产生出来的那个module
     *
     * @param config like "tomcat.xml"
     * @return module with event context.
     */
    public synchronized static Module parseRoot(String config) {
        // For example, "tomcat.xml" becomes "/com/fr/config/starter/tomcat.xml"; the blank and
        // ".." checks apply only with assertions enabled.
        assert StringUtils.isNotBlank(config) && !config.contains("..");
        Module module = FineModuleParser.parse(PRE_FIX + config);
        // When Root is already bound, init skips indexing, so a second parseRoot returns a parsed
        // module that no lookup here will find.
        ModuleAccessor.init(module);
        return module;
    }

    public static boolean isDesignerStartup() {
        // With no root bound, getName returns an empty string, so this is false.
        return getRoot() != null && "designer-startup".equals(getRoot().getName());
    }

    public static void shutdown() {
        // Stopping an unbound root does nothing; if stop throws, the error is logged and the index
        // and roles are left as they were.
        try {
            getRoot().stop();
            ModuleAccessor.shutdown();
            ModuleRole.clear();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
        }
    }


    /**
     * 提供根据Activator获取到对应module的方法。
     */
    private static class ModuleAccessor {
        /**
         * Activator class to module, filled only by initMap from the parsed tree.
         */
        private static Map<Class<? extends Activator>, Module> map = new ConcurrentHashMap<Class<? extends Activator>, Module>();

        public static void init(Module root) {
            // A bound Root means a tree is already indexed, so the new one is ignored.
            if (root == null || ModuleRole.Root.isNotAbsent()) {
                return;
            }
            initMap(root);
        }

        private static void initMap(Module root) {
            // Clears entries from any earlier tree before the new tree is walked.
            map.clear();
            addModule(root);
        }

        /**
         * Walks the tree depth-first, parent before children, so when two modules declare the same
         * role, the one met first keeps it and the later one is logged.
         */
        private static void addModule(Module module) {
            map.put(module.getRelevantActivator(), module);
            setRole(module);
            for (Module mod : module.getSubRepo().list()) {
                addModule(mod);
            }
        }

        private static void setRole(Module module) {
            // An empty or unmatched Role attribute gives null, and the module gets no role.
            ModuleRole role = ModuleRole.parse(module.getAttribute(ModuleAttribute.Role));
            if (role != null) {
                if (role.isNotAbsent()) {
                    // role.getName() is the name of the module already bound, so the log names
                    // both modules in conflict.
                    FineLoggerFactory.getLogger().error("Module role " + role + " conflict between " + role.getName() + " and " + module.getName());
                    return;
                }
                role.set(module);
            }
        }

        public static Module getModule(Class<? extends Activator> clz) {
            if (clz == null) {
                return null;
            }
            return map.get(clz);
        }

        public static void shutdown() {
            map.clear();
        }
    }
}
