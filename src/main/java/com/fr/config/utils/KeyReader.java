/*
 * Wraps a value reader for map keys. A null reader returns the raw key string instead of failing,
 * so "k1" stays "k1".
 */
package com.fr.config.utils;

/**
 * 读 map 的键：键按其类型的 ValueReader 读回
 */
public class KeyReader {

    public static ValueReader create(final ValueReader reader) {
        return new ValueReader() {
            @Override
            public Object covert(String str) {
                return reader == null ? str : reader.covert(str);
            }
        };
    }
}
