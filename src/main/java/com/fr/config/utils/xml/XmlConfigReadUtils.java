/*
 * Reads XMLable objects, and maps and collections of them, straight from the configuration DAOs.
 * readXmlObject does the core work: it instantiates the class, loads the XmlEntity stored under
 * the composed prefix and key, and fills the object from its UTF-8 bytes. The ambiguous variants
 * look up each class name in the ClassHelper DAO, while the explicit variants take a class from
 * the caller. The map and collection readers list the entities under the dotted prefix, cut the
 * prefix off each id, and read each item with the composed prefix and that suffix.
 */
package com.fr.config.utils.xml;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.XmlEntity;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlConfigReadUtils {
	/**
	 * 读一个类名记录在ClassHelper中的对象
	 *
	 * @param prefix 前缀
	 * @param key    唯一id
	 * @return 返回读的对象
	 */
	public static XMLable readAmbiguousXmlObject(String prefix, String key) {
		String entityName = PrefixHandler.concatPrefix(prefix, key);
		// With no ClassHelper row the class is unknown and null is returned; a name that cannot be
		// loaded is logged and also gives null.
		ClassHelper classHelper = DaoContext.getClassHelperDao().select(entityName);
		if (classHelper == null) {
			return null;
		}
		String className = classHelper.getClassName();
		Class clazz = null;
		try {
			clazz = StableUtils.classForName(className);
		} catch (ClassNotFoundException e) {
			FineLoggerFactory.getLogger().error("Cannot find class", e);
			return null;
		}
		return readXmlObject(prefix, key, clazz);
	}

	/**
	 * 按给定的类读对象
	 *
	 * @param prefix 前缀
	 * @param key    key
	 * @param clazz  class
	 * @return xmlable
	 */
	public static XMLable readExplicitXmlObject(String prefix, String key, Class clazz) {
		return readXmlObject(prefix, key, clazz);
	}

	/**
	 * Unlike XmlConfigReadCacheUtils.readObject, no id is set here; only the collection readers
	 * below set it, after reading.
	 */
	private static XMLable readXmlObject(String prefix, String key, Class clazz) {
		XMLable xmlable = null;
		try {
			// The instance is created before the entity lookup, so a class without an accessible
			// no-arg constructor throws RuntimeException even when nothing is stored.
			xmlable = (XMLable) clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		XmlEntity xmlEntity = DaoContext.getXmlEntityDao().select(PrefixHandler.concatPrefix(prefix, key));
		// When nothing is stored, the result is null, not the fresh empty instance.
		if (xmlEntity == null) {
			return null;
		}
		XMLableReader reader;
		try {
			reader = XMLableReader.createXMLableReader(new InputStreamReader(new ByteArrayInputStream(xmlEntity.getValue()), "UTF-8"));
		} catch (XMLStreamException e1) {
			FineLoggerFactory.getLogger().error("Cannot open XmlReader Stream", e1);
			return null;
		} catch (UnsupportedEncodingException e1) {
			FineLoggerFactory.getLogger().error("UnsupportedEncoding");
			return null;
		}

		if (reader == null) {
			return xmlable;
		}
		reader.readXMLObject(xmlable);
		try {
			// If closing fails, the filled object is dropped and null is returned.
			reader.close();
		} catch (XMLStreamException e) {
			FineLoggerFactory.getLogger().error("Cannot close XmlReadStream", e);
			return null;
		}
		return xmlable;
	}

	public static Map readAmbiguousMapXmlObject(String prefix, String key, Map map, Class keyClass) {
		ValueReader reader = ValueReader.get(keyClass);
		String fullPrefix = PrefixHandler.concatPrefixWithDotEnd(prefix, key);
		List<XmlEntity> dataList = DaoContext.getXmlEntityDao().find(fullPrefix);
		// A null list leaves map unchanged. Otherwise each entity id must be at least
		// fullPrefix.length() long, or substring throws StringIndexOutOfBoundsException.
		if (dataList == null) {
			return map;
		}
		Set<String> idSet = new HashSet<String>();
		//Key的含义为prefix.k1.v
		for (XmlEntity xmlEntity : dataList) {
			String idKey = xmlEntity.getId();
			String id = idKey.substring(fullPrefix.length());
			if (idSet.contains(id)) {
				continue;
			}
			idSet.add(id);
			Object objKey = reader.covert(id);
			// The value is put even when null, and unlike the collection readers no setId is done
			// on it.
			Object value = readAmbiguousXmlObject(PrefixHandler.concatPrefix(prefix, key), id);
			map.put(objKey, value);
		}
		return map;
	}


	public static Map readExplicitMapXmlObject(String prefix, String key, Map map, Class valueClass, Class keyClass) {
		ValueReader reader = ValueReader.get(keyClass);
		String fullPrefix = PrefixHandler.concatPrefixWithDotEnd(prefix, key);
		List<XmlEntity> dataList = DaoContext.getXmlEntityDao().find(fullPrefix);
		if (dataList == null) {
			return map;
		}
		Set<String> idSet = new HashSet<String>();
		//Key的含义为prefix.k1.v
		for (XmlEntity xmlEntity : dataList) {
			String idKey = xmlEntity.getId();
			String id = idKey.substring(fullPrefix.length());
			if (idSet.contains(id)) {
				continue;
			}
			idSet.add(id);
			Object objKey = reader.covert(id);
			Object value = readExplicitXmlObject(PrefixHandler.concatPrefix(prefix, key), id, valueClass);
			map.put(objKey, value);
		}
		return map;
	}

	public static Collection readAmbiguousCollectionXmlObject(String prefix, String key, Collection collection) {
		String fullPrefix = PrefixHandler.concatPrefixWithDotEnd(prefix, key);
		List<XmlEntity> dataList = DaoContext.getXmlEntityDao().find(fullPrefix);
		if (dataList == null) {
			return collection;
		}
		int length = fullPrefix.length();
		Set<String> idSet = new HashSet<String>();
		for (XmlEntity xmlEntity : dataList) {
			String idKey = xmlEntity.getId();
			// Example: with a fullPrefix of length 4, an entity id of length 9 yields its last 5
			// characters as the item id.
			String id = idKey.substring(length);
			if (idSet.contains(id)) {
				continue;
			}
			idSet.add(id);
			Object obj = readAmbiguousXmlObject(PrefixHandler.concatPrefix(prefix, key), id);
			// Items with no data or class are skipped. A non-UniqueKey item throws
			// IllegalArgumentException, and the items added before it stay in the caller's
			// collection.
			if (obj == null) {
				continue;
			}
			if (!(obj instanceof UniqueKey)) {
				throw new IllegalArgumentException("Collection should be subtype of UniqueKey ");
			}
			((UniqueKey) obj).setId(id);
			collection.add(obj);
		}
		return collection;
	}

	public static Collection readExplicitCollectionXmlObject(String prefix, String key, Collection collection, Class clazz) {
		String fullPrefix = PrefixHandler.concatPrefixWithDotEnd(prefix, key);
		List<XmlEntity> dataList = DaoContext.getXmlEntityDao().find(fullPrefix);
		if (dataList == null) {
			return collection;
		}
		int length = fullPrefix.length();
		Set<String> idSet = new HashSet<String>();
		for (XmlEntity xmlEntity : dataList) {
			String idKey = xmlEntity.getId();
			String id = idKey.substring(length);
			if (idSet.contains(id)) {
				continue;
			}
			idSet.add(id);
			// Follows the same flow as the ambiguous version, but every item is read as clazz with
			// no ClassHelper lookup.
			Object obj = readExplicitXmlObject(PrefixHandler.concatPrefix(prefix, key), id, clazz);
			if (obj == null) {
				continue;
			}
			if (!(obj instanceof UniqueKey)) {
				throw new IllegalArgumentException("Collection should be subtype of UniqueKey ");
			}
			((UniqueKey) obj).setId(id);
			collection.add(obj);
		}
		return collection;
	}

	public static List<XmlEntity> getData(String fullPrefix) {
		// Returns the DAO's list unchanged, so callers must handle a null result the way the
		// readers above do.
		return DaoContext.getXmlEntityDao().find(fullPrefix);
	}
}
