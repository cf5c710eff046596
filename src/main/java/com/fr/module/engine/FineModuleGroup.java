/*
 * Holds one module's children. A list keeps insertion order for iteration and a name-keyed map
 * serves lookups. add throws on a duplicate name before touching either collection, so both stay
 * in step.
 */
package com.fr.module.engine;

import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FineModuleGroup implements ModuleGroup {

    private final List<FineModule> modules = new ArrayList<FineModule>();
    private final Map<String, FineModule> map = new HashMap<String, FineModule>();

    public void add(FineModule module) {
        assert module != null;
        if (map.containsKey(module.getName())) {
            throw new RuntimeException("Module naming conflict by " + module.getName());
        }
        map.put(module.getName(), module);
        modules.add(module);
    }

    public void validate() {
    }

    public List<FineModule> list() {
        // Returns the live list, not a copy; FineModule.listSubs copies it before use.
        return modules;
    }

    public Module get(String moduleName) {
        return map.get(moduleName);
    }

    public Module get(Class<? extends Activator> activatorClass) {
        if (activatorClass == null) {
            return null;
        }
        // Iterates the HashMap, so when several activators are instances of the class, which one
        // is returned does not follow insertion order.
        for (Map.Entry<String, FineModule> entry : map.entrySet()) {
            FineModule module = entry.getValue();
            if (activatorClass.isInstance(module.getActivator())) {
                return module;
            }
        }
        return null;
    }
}
