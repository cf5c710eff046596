/*
 * Refuses entity classes when two of them map to the same table, throwing IllegalArgumentException
 * that names both.
 */
package com.fr.stable.db.tool;

import com.fr.third.javax.persistence.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查实体类映射的表不重复
 */
public class EntityChecker {

    public static void check(Class[] classes) {
        Map<String, Class> tables = new HashMap<String, Class>();
        for (Class clazz : classes) {
            Table table = (Table) clazz.getAnnotation(Table.class);
            // The name is the @Table name, or the simple class name when none is given,
            // lowercased: a class User and @Table(name = "user") clash.
            String name = (table == null || table.name().isEmpty() ? clazz.getSimpleName() : table.name()).toLowerCase();
            Class other = tables.put(name, clazz);
            if (other != null && other != clazz) {
                throw new IllegalArgumentException("Table " + name + " is mapped by both " + other.getName() + " and " + clazz.getName());
            }
        }
    }
}
