/*
 * Collects every interface a class implements by walking up its superclass chain and recursing
 * into each interface's super-interfaces, keeping them in an insertion-ordered set.
 */
package com.fr.base;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class helpers.
 */
public class ClassUtils {

    /**
     * @return every interface the class implements, through its superclasses and the interfaces'
     * own super-interfaces, nearest first
     */
    public static Set<Class<?>> getInterfaces(Class<?> clazz) {
        // LinkedHashSet keeps first-seen order and drops repeats, so an interface met through two
        // superclasses appears once.
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            addInterfaces(type, interfaces);
        }
        return interfaces;
    }

    private static void addInterfaces(Class<?> type, Set<Class<?>> interfaces) {
        for (Class<?> face : type.getInterfaces()) {
            // Recursing only when add succeeds stops a shared super-interface from being walked
            // again.
            if (interfaces.add(face)) {
                addInterfaces(face, interfaces);
            }
        }
    }
}
