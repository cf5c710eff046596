/*
 * Reflection helpers that find an object's Conf fields and give each one a property name and
 * namespace. They look through its class and every superclass up to Object and skip static fields.
 * ConfigWriteUtils and UniqueKey build on getConf and getConfs.
 */
package com.fr.config.utils;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置对象的反射工具：给 Conf 字段设置命名空间和属性名
 */
public class Configs {

    /**
     * clazz 及其父类的每个 Conf 字段都设为 nameSpace 下、以字段标识为属性名
     */
    public static void checkField(Class clazz, Object instance, String nameSpace) {
        // A null clazz, or Object, ends the walk at once.
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                Conf conf = getConf(field, instance);
                if (conf != null) {
                    setIdentifier(conf, field);
                    conf.setNameSpace(nameSpace);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * 属性名取 Identifier 的值；没有注解而属性名还空着时取字段名
     */
    public static void setIdentifier(Conf conf, Field field) {
        // The annotation always wins, even over a property that is already set. The field name is
        // used only when no property is set. Example: field "port" with @Identifier("p") gets "p";
        // without the annotation it gets "port".
        Identifier identifier = field.getAnnotation(Identifier.class);
        if (identifier != null) {
            conf.setProperty(identifier.value());
        } else if (conf.getProperty() == null) {
            conf.setProperty(field.getName());
        }
    }

    /**
     * 接口、抽象类和 Object 的实际类型要另外记下
     */
    public static boolean isAmbiguousClass(Class clazz) {
        // A null class counts as ambiguous. Example: List is an interface and is ambiguous;
        // ArrayList is not.
        return clazz == null || clazz == Object.class || clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers());
    }

    public static Object newInstance(Class clazz) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure,
            // including an exception thrown by the constructor, becomes a RuntimeException naming
            // the class.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(clazz + " cannot be initialized", e);
        }
    }

    public static List<Conf> getConfs(Object instance) {
        // Fields whose value is null are skipped. A subclass's fields come before its superclass's
        // fields.
        List<Conf> confs = new ArrayList<Conf>();
        Class clazz = instance.getClass();
        while (clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                Conf conf = getConf(field, instance);
                if (conf != null) {
                    confs.add(conf);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return confs;
    }

    static Conf getConf(Field field, Object instance) {
        // Returns null for static fields, for fields not typed as Conf, for null field values, and
        // when access fails. setAccessible lets private fields be read.
        if (Modifier.isStatic(field.getModifiers()) || !Conf.class.isAssignableFrom(field.getType())) {
            return null;
        }
        try {
            field.setAccessible(true);
            return (Conf) field.get(instance);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
