/*
 * Node of a parsed starter config tree that knows its source file and attributes; builders link
 * nodes through setParent and addSub while assembling the tree, and getParent and getSubs read
 * those links back.
 */
package com.fr.module.engine.build.config;

import com.fr.module.ModuleAttribute;

import java.util.List;
import java.util.Map;

/**
 * One module element of a starter XML file.
 */
public interface ModuleConfig {

    String getName();

    /**
     * The file the element was read from.
     */
    String getConfigPath();

    /**
     * Whether the element is the root element of its file.
     */
    boolean isRelativeRoot();

    /**
     * The other file that stands for this element, as an absolute path; blank when there is none.
     */
    String getRef();

    String getAttribute(ModuleAttribute attribute);

    Map<ModuleAttribute, String> getAttributes();

    ModuleConfig getParent();

    List<ModuleConfig> getSubs();

    void setParent(ModuleConfig parent);

    void addSub(ModuleConfig sub);
}
