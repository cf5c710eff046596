/*
 * Turns values into strings by picking a writer from a table keyed by exact class, and uses
 * String.valueOf for any class with no entry. The static block fills the table with writers for
 * strings, class names, dates as epoch milliseconds, absolute file paths, colours as packed RGB
 * ints, string lists and sets as a JSON array, and Java-serialized bytes. registerWriter adds
 * entries or replaces existing ones.
 */
package com.fr.config.utils;

import com.fr.json.JSONArray;
import com.fr.log.FineLoggerFactory;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把值写成字符串的写对象
 *
 * @param <T> 写入的类型
 */
public abstract class ValueWriter<T> {

	private static final Map<Class, ValueWriter> SIMPlE_VALUE_WRITE_MAP = new HashMap<Class, ValueWriter>(12);

	static {
		SIMPlE_VALUE_WRITE_MAP.put(String.class, new ValueWriter<String>() {
			@Override
			public String writeObject(String str) {
				// The markers keep null and "" apart in the written text; a real string equal to a
				// marker is written unchanged, so it reads the same as the marker.
				if (str == null) {
					return "__NULL__";
				}
				if("".equals(str)){
					return "__EMPTY__";
				}
				return str;
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(Class.class, new ValueWriter<Class>() {
			@Override
			public String writeObject(Class t) {
				// The Class, Date, File and Color writers call a method on their argument, so a
				// null value throws NullPointerException.
				return t.getName();
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(Date.class, new ValueWriter<Date>() {
			@Override
			public String writeObject(Date t) {
				return String.valueOf(t.getTime());
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(File.class, new ValueWriter<File>() {
			@Override
			public String writeObject(File t) {
				return t.getAbsolutePath();
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(Color.class, new ValueWriter<Color>() {
			@Override
			public String writeObject(Color t) {
				return String.valueOf(t.getRGB());
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(List.class, new ValueWriter<List>() {
			@Override
			public String writeObject(List t) {
				// Each element goes through the String writer, whose bridge method casts to
				// String, so non-String elements throw ClassCastException. For example, ["a",
				// null, ""] becomes the array "a", "__NULL__", "__EMPTY__".
				return stringValueOfCollection(t, ValueWriter.get(String.class));
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(Set.class, new ValueWriter<Set>() {
			@Override
			public String writeObject(Set t) {
				return stringValueOfCollection(t, ValueWriter.get(String.class));
			}
		});
		SIMPlE_VALUE_WRITE_MAP.put(Serializable.class, new ValueWriter<Serializable>() {
			@Override
			public String writeObject(Serializable t) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(os);
					oos.writeObject(t);
				} catch (IOException e) {
					FineLoggerFactory.getLogger().error(e.getMessage(), e);
					throw new RuntimeException(e);
				}
				// One char for each byte (ISO-8859-1), so different bytes never give the same text.
				return new String(os.toByteArray(), StandardCharsets.ISO_8859_1);
			}
		});
	}

	public abstract String writeObject(T t);

	public static void registerWriter(Class cl, ValueWriter writer) {
		SIMPlE_VALUE_WRITE_MAP.put(cl, writer);
	}

	static String stringValueOfCollection(Collection collection, ValueWriter valueWriter) {
		if (collection == null) {
			throw new IllegalArgumentException("Collection cannot be null");
		}
		// The null check comes before the loop, so an empty collection still yields an empty
		// JSONArray rather than an error.
		List strs = new ArrayList(collection.size());
		for (Object obj : collection) {
			strs.add(valueWriter.writeObject(obj));
		}
		return new JSONArray(strs).toString();
	}

	public static ValueWriter get(Class clazz) {
		// The lookup uses the exact class and does not walk up the type tree. For example,
		// get(ArrayList.class) finds no entry and returns DEFAULT_WRITER, so callers must pass
		// List.class or Set.class to get the JSON form.
		ValueWriter writer = SIMPlE_VALUE_WRITE_MAP.get(clazz);
		if (writer != null) {
			return writer;
		}
		return DEFAULT_WRITER;
	}

	private static final ValueWriter DEFAULT_WRITER = new ValueWriter() {
		@Override
		public String writeObject(Object t) {
			return String.valueOf(t);
		}
	};
}
