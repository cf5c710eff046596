/*
 * Resolves class names through one shared instance; extra finders sit in a list that addFinder
 * appends to and clear empties.
 */
package com.fr.invoke;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads classes by name: first through the loader of the product itself, then through each
 * {@link ClassFinder} added, in the order they were added.
 */
public class ClassFactory {

    private static final ClassFactory INSTANCE = new ClassFactory();

    /**
     * Copy-on-write, so adding or clearing finders during a lookup never disturbs the loop, which
     * iterates over a snapshot.
     */
    private final List<ClassFinder> finders = new CopyOnWriteArrayList<ClassFinder>();

    public static ClassFactory getInstance() {
        return INSTANCE;
    }

    public void addFinder(ClassFinder finder) {
        // Null finders are ignored.
        if (finder != null) {
            finders.add(finder);
        }
    }

    public void clear() {
        finders.clear();
    }

    public Class<?> classForName(String name) throws ClassNotFoundException {
        try {
            // Loading also initialises the class, which runs its static initialisers.
            return Class.forName(name, true, ClassFactory.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException or LinkageError from a finder only moves on to the next
            // finder; any other exception escapes.
            for (ClassFinder finder : finders) {
                try {
                    return finder.classForName(name);
                } catch (ClassNotFoundException ignore) {
                    // the next finder may know it
                } catch (LinkageError ignore) {
                    // the next finder may know it
                }
            }
            // When no finder succeeds, the product loader's original exception is rethrown.
            throw e;
        }
    }
}
