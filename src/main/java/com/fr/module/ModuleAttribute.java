/*
 * Each constant pairs an XML attribute name with the value used when the element omits it. convert
 * re-keys a raw attribute map by these constants, so later code reads attributes through the enum
 * rather than through strings.
 */
package com.fr.module;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of a module element in the starter XML, with their XML spellings. An element
 * that names only its activator starts parent first, is started and stopped by its parent, and is
 * bound to no workspace kind.
 */
public enum ModuleAttribute {
    Activator("activator", ""),
    Ref("ref", ""),
    Role("role", ""),
    InvokeSubsStrategy("invoke-subs-strategy", "parent-first"),
    AutoInvokeByParent("auto-invoke-by-parent", "true"),
    BindingWorkspace("binding-workspace", "none");

    private final String tag;
    private final String defaultValue;

    ModuleAttribute(String tag, String defaultValue) {
        this.tag = tag;
        this.defaultValue = defaultValue;
    }

    public String getTag() {
        return tag;
    }

    public String getDefault() {
        return defaultValue;
    }

    /**
     * Maps XML attributes onto the constants; attributes with other names are left out.
     */
    public static Map<ModuleAttribute, String> convert(Map<String, String> attrs) {
        Map<ModuleAttribute, String> result = new HashMap<ModuleAttribute, String>();
        // A null map gives an empty, modifiable map, not null.
        if (attrs == null) {
            return result;
        }
        // Walks the constants, not attrs, so unknown names drop out and defaults are not filled
        // in: {activator=A, foo=x} gives {Activator=A}; an attribute with an empty value is kept.
        for (ModuleAttribute attribute : values()) {
            String value = attrs.get(attribute.tag);
            if (value != null) {
                result.put(attribute, value);
            }
        }
        return result;
    }
}
