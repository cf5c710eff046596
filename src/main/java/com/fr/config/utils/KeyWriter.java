/*
 * Wraps the key type's value writer for map keys by passing each key straight to it;
 * ConfigWriteUtils.writeMap turns each key into an id segment with it.
 */
package com.fr.config.utils;

/**
 * 写 map 的键：键按其类型的 ValueWriter 写出
 */
public class KeyWriter {

    public static ValueWriter create(final ValueWriter writer) {
        return new ValueWriter() {
            @Override
            public String writeObject(Object key) {
                return writer.writeObject(key);
            }
        };
    }
}
