package com.fr.base;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class helpers.
 */
public class ClassUtils {

    private ClassUtils() {
    }

    /**
     * @return every interface the class implements, through its superclasses and superinterfaces
     */
    public static Set<Class<?>> getInterfaces(Class<?> clazz) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            addInterfaces(c, interfaces);
        }
        return interfaces;
    }

    private static void addInterfaces(Class<?> clazz, Set<Class<?>> interfaces) {
        for (Class<?> i : clazz.getInterfaces()) {
            if (interfaces.add(i)) {
                addInterfaces(i, interfaces);
            }
        }
    }
}
