/*
 * Lookup of a module's sub-modules, as a list, by name or by activator class.
 */
package com.fr.module;

import java.util.List;

/**
 * The sub-modules of a module.
 */
public interface ModuleGroup {

    List<? extends Module> list();

    Module get(String moduleName);

    Module get(Class<? extends Activator> activatorClass);
}
