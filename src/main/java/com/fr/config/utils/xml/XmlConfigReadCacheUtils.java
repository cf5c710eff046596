/*
 * Rebuilds XMLable objects from XML bytes held in a DataMap. readObject finds the bytes for the
 * composed prefix and key, resolves the class from the argument or from dataClassMap under the
 * same composed key, instantiates it, sets the id on UniqueKey objects, and lets an XMLableReader
 * fill it from UTF-8 text. readMapObject and readColObject scan every XML entry whose key starts
 * with the dotted prefix and pass each remaining suffix to readObject as its key.
 */
package com.fr.config.utils.xml;

import com.fr.config.utils.Configs;
import com.fr.config.utils.DataMap;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.ValueReader;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.javax.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 从dataMap把数据装入对象
 */
public class XmlConfigReadCacheUtils {
	/**
	 * 读对象
	 *
	 * @param prefix       前缀
	 * @param key          唯一键
	 * @param dataMap      读缓存
	 * @param dataClassMap 类名缓存, 类为空时从中取类名
	 * @param clazz        类, 可以为空
	 * @return 返回对象
	 */
	public static XMLable readObject(String prefix, String key, DataMap dataMap, Map dataClassMap, Class clazz) {
		byte[] data = dataMap.getXmlEntity(PrefixHandler.concatPrefix(prefix, key));
		if (data == null) {
			return null;
		}
		// With no class given, dataClassMap must hold a class name under the same composed key; a
		// missing name or a class that cannot be loaded gives null rather than an error.
		if (clazz == null) {
			final String className = (String) dataClassMap.get(PrefixHandler.concatPrefix(prefix, key));
			if (className == null) {
				return null;
			}
			try {
				clazz = StableUtils.classForName(className);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		XMLable xmlable = (XMLable) Configs.newInstance(clazz);
		XMLableReader reader;
		try {
			reader = XMLableReader.createXMLableReader(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
		} catch (XMLStreamException e1) {
			FineLoggerFactory.getLogger().error("Cannot open XmlReader Stream", e1);
			return null;
		} catch (UnsupportedEncodingException e1) {
			FineLoggerFactory.getLogger().error("UnsupportedEncoding", e1);
			return null;
		}

		// The id is set before the reader runs, so it is present even when reader is null and the
		// object comes back unfilled.
		if (xmlable instanceof UniqueKey) {
			((UniqueKey) xmlable).setId(key);
		}

		if (reader == null) {
			return xmlable;
		}
		reader.readXMLObject(xmlable);
		try {
			// If closing fails, the already filled object is dropped and null is returned.
			reader.close();
		} catch (XMLStreamException e) {
			FineLoggerFactory.getLogger().error("Cannot close XmlReadStream", e);
			return null;
		}
		return xmlable;
	}

	public static void readMapObject(String prefix, String key, DataMap dataMap, Map dataClassMap, Class keyClass, Class valueClass, Map map) {
		String fullPrefix = PrefixHandler.concatPrefixWithDotEnd(prefix, key);
		int length = fullPrefix.length();
		// Key strings are converted to keyClass through ValueReader. When readObject finds no data
		// or class it returns null, and that null is still put into the map as the value.
		ValueReader reader = ValueReader.get(keyClass);
		Set<String> idSet = new HashSet<String>();
		Set<Map.Entry<String, byte[]>> entrySet = dataMap.entryXmlSet();
		for (Map.Entry<String, byte[]> entry : entrySet) {
			String idKey = entry.getKey();
			// Every XML entry is scanned, so the cost grows with the whole DataMap, not just with
			// the entries under this prefix.
			if (!idKey.startsWith(fullPrefix)) {
				continue;
			}
			// 当含有多个点时, 需保证此id不被重复解
			String id = idKey.substring(length);
			if (idSet.contains(id)) {
				continue;
			}
			idSet.add(id);
			map.put(reader.covert(id),
					readObject(PrefixHandler.concatPrefix(prefix, key), id, dataMap, dataClassMap, valueClass));
		}
	}

	public static void readColObject(String prefix, String key, DataMap dataMap, Map dataClassMap, Class valueClass, Collection collection) {
		String fullPrefix = PrefixHandler.concatPrefixWithDotEnd(prefix, key);
		int length = fullPrefix.length();
		Set<String> idSet = new HashSet<String>();
		Set<Map.Entry<String, byte[]>> entrySet = dataMap.entryXmlSet();
		for (Map.Entry<String, byte[]> entry : entrySet) {
			String idKey = entry.getKey();
			if (!idKey.startsWith(fullPrefix)) {
				continue;
			}
			// 当含有多个点时, 需保证此id不被重复解
			String id = idKey.substring(length);
			if (idSet.contains(id)) {
				continue;
			}
			idSet.add(id);
			// Unlike the map case there is no key conversion; each value, null included, is added
			// in the order entryXmlSet iterates.
			collection.add(readObject(PrefixHandler.concatPrefix(prefix, key), id, dataMap, dataClassMap, valueClass));
		}
	}
}
