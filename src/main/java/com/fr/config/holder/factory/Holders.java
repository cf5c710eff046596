/*
 * Static factories for Conf holders, each choosing the holder class by the kind of value: plain,
 * object, collection or map, with object variants of collection and map.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.holder.impl.ObjConf;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.holder.impl.SimConf;

import java.util.Collection;
import java.util.Map;

/**
 * 创建配置值的 holder
 */
public class Holders {

    public static <T> Conf<T> simple(T t) {
        return new SimConf<T>(t);
    }

    /**
     * Forms that take property and ns name the holder and set its namespace in one chained call;
     * forms without them leave both unset.
     */
    public static <T> Conf<T> simple(String property, T t, String ns) {
        return new SimConf<T>(property, t).setNameSpace(ns);
    }

    public static <T> Conf<T> obj(T t, Class<T> tClass) {
        return new ObjConf<T>(t, tClass);
    }

    public static <T> Conf<T> obj(String property, T t, Class<T> tClass, String ns) {
        return new ObjConf<T>(property, t, tClass).setNameSpace(ns);
    }

    /**
     * valueType supplies the element class, which the generic type alone does not carry at
     * runtime.
     */
    public static <T> ColConf<Collection<T>> collection(Collection<T> collection, Class<T> valueType) {
        return new ColConf<Collection<T>>(collection, valueType);
    }

    public static <K, V> MapConf<Map<K, V>> map(Map<K, V> map, Class<K> keyType, Class<V> valueType) {
        return new MapConf<Map<K, V>>(map, keyType, valueType);
    }

    public static <T> ObjectColConf<Collection<T>> objCollection(Collection<T> collection, Class<T> valueType) {
        return new ObjectColConf<Collection<T>>(collection, valueType);
    }

    public static <K, V> ObjectMapConf<Map<K, V>> objMap(Map<K, V> map, Class<K> keyType, Class<V> valueType) {
        return new ObjectMapConf<Map<K, V>>(map, keyType, valueType);
    }

    /**
     * ordered is passed straight to ObjectMapConf, and the other objMap leaves it out.
     */
    public static <K, V> ObjectMapConf<Map<K, V>> objMap(Map<K, V> map, Class<K> keyType, Class<V> valueType, boolean ordered) {
        return new ObjectMapConf<Map<K, V>>(map, keyType, valueType, ordered);
    }
}
