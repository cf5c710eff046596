/*
 * Static factories for XML-backed holders of single XMLable values, collections and maps. Each
 * kind comes with and without a namespace. The deprecated overloads also take a property name and
 * attach the namespace by calling setNameSpace on the new holder. The other namespaced overloads
 * pass the namespace to the holder's constructor instead.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.config.holder.impl.xml.XmlConf;
import com.fr.config.holder.impl.xml.XmlMapConf;
import com.fr.stable.xml.XMLable;

import java.util.Collection;
import java.util.Map;

@Deprecated
public class XmlHolders {

    @Deprecated
    public static <T extends XMLable> Conf<T> obj(String property, T t, Class<T> tClass, String ns) {
        // setNameSpace returns the holder itself, so the namespace is in place before the caller
        // receives it.
        return (Conf) new XmlConf<T>(property, t, tClass).setNameSpace(ns);
    }

    public static <T extends XMLable> Conf<T> obj(T t, Class<T> tClass) {
        // No namespace is given here, so unless the constructor sets one, the holder behaves as
        // unbacked and serves the given value.
        return (Conf) new XmlConf<T>(t, tClass);
    }

    public static <T extends XMLable> Conf<T> obj(T t, Class<T> tClass, String ns) {
        return (Conf) new XmlConf<T>(t, tClass, ns);
    }

    @Deprecated
    public static <T extends XMLable> XmlColConf<Collection<T>> collection(String property, Collection<T> collection, Class<T> elementType, String ns) {
        // The element type is passed separately because the generic type of the collection is not
        // available at run time.
        return new XmlColConf<Collection<T>>(property, collection, elementType).setNameSpace(ns);
    }

    public static <T extends XMLable> XmlColConf<Collection<T>> collection(Collection<T> collection, Class<T> elementType) {
        return new XmlColConf<Collection<T>>(collection, elementType);
    }

    public static <T extends XMLable> XmlColConf<Collection<T>> collection(Collection<T> collection, Class<T> elementType, String ns) {
        return new XmlColConf<Collection<T>>(collection, elementType,ns);
    }

    @Deprecated
    public static <K, V extends XMLable> XmlMapConf<Map<K, V>> map(String property, Map<K, V> map, Class keyType, Class<V> valueType, String ns) {
        // Key and value types are passed as classes for the same reason; only the value type is
        // bound to XMLable.
        return new XmlMapConf<Map<K, V>>(property, map, keyType, valueType).setNameSpace(ns);
    }

    public static <K, V extends XMLable> XmlMapConf<Map<K, V>> map(Map<K, V> map, Class keyType, Class<V> valueType) {
        return new XmlMapConf<Map<K, V>>(map, keyType, valueType);
    }

    public static <K, V extends XMLable> XmlMapConf<Map<K, V>> map(Map<K, V> map, Class keyType, Class<V> valueType,String ns) {
        return new XmlMapConf<Map<K, V>>(map, keyType, valueType,ns);
    }
}
