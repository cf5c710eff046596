/*
 * Extension point for class lookup: implementations throw ClassNotFoundException for names they do
 * not know, which lets ClassFactory try the next finder.
 */
package com.fr.invoke;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * One more place where {@link ClassFactory} looks for classes.
 */
public interface ClassFinder {
    /**
     * Mutable
     * <p>
     * Mark: ClassFinder
     */
    StableKey<ClassFinder> KEY = new BaseStableKey<>();

    Class<?> classForName(String name) throws ClassNotFoundException;
}
