/*
 * Keeps one shared set of entity classes and admits new ones only if the whole union still maps
 * each table once.
 */
package com.fr.stable.db.tool;

import java.util.HashSet;
import java.util.Set;

/**
 * The entity classes that modules added at run time; a class whose table another one already
 * maps is refused.
 */
public class TableDuplicateChecker {

    private static final TableDuplicateChecker DEFAULT = new TableDuplicateChecker();

    private final Set<Class> classes = new HashSet<Class>();

    public static TableDuplicateChecker getDefault() {
        return DEFAULT;
    }

    /**
     * Adds all the classes or, when a table is mapped twice, none.
     */
    public synchronized void checkAndAddEntityClasses(Set<Class> added) {
        // The union is checked on a copy first, so an exception from EntityChecker leaves the set
        // unchanged.
        Set<Class> all = new HashSet<Class>(classes);
        all.addAll(added);
        EntityChecker.check(all.toArray(new Class[0]));
        classes.addAll(added);
    }

    public synchronized void removeEntityClasses(Set<Class> removed) {
        classes.removeAll(removed);
    }
}
