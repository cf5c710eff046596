package com.fr.module;

import java.util.List;

/**
 * Navigation over the module tree, using a module's relevant activator class or name to pick
 * modules.
 */
public interface ModuleSelector {
    /**
     * Return the parent module.
     *
     * @return parent, or null if root.
     */
    Module getParent();

    /**
     * Root of the tree this module belongs to.
     */
    Module getRoot();

    /**
     * 返回祖先中是否有与指定的activator关联的模块
     *
     * @param relevant specified activator
     * @return null or the module who has an activator  same with given.
     */
    Module findAncestor(Class<? extends Activator> relevant);

    /**
     * 返回在子孙中是否有与指定的activator关联的模块
     *
     * @param relevant specified activator
     * @return null or the module who has an activator  same with given.
     */
    Module findDescendant(Class<? extends Activator> relevant);

    /**
     * Get the relevant sub-module  given appointed name.自己的下一级
     *
     * @param name appointed name
     * @return null or the module who has the appointed name.
     */
    Module getSub(String name);

    /**
     * Get the relevant sub-module with the given type.自己的下一级
     *
     * @param relevant the given type.
     * @return null or the module who has the given type.
     */
    Module getSub(Class<? extends Activator> relevant);

    /**
     * Return relevant module list
     *
     * @return module list.
     */
    List<Module> listSubs();

    /**
     * Direct sub-modules; ModuleAccessor walks list() from here recursively to index the whole
     * tree.
     */
    ModuleGroup getSubRepo();
}
