/*
 * Holds file bytes and their hex MD5, which is computed once in the constructor through
 * MD5Calculator; getStream gives a fresh stream over the same array on each call.
 */
package com.fr.io.sync.repository.element;

import com.fr.io.sync.utils.MD5Calculator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 缓存中资源的内容及其MD5
 */
public class ResourceElementValue implements Serializable {

    private static final long serialVersionUID = -4153466093185497317L;

    private final byte[] data;

    private final String md5;

    ResourceElementValue(byte[] data) {
        this.data = data;
        this.md5 = MD5Calculator.calculateMD5(data);
    }

    /**
     * Returns the stored array itself; the MD5 describes it only while its contents stay as they
     * were at construction.
     */
    public byte[] getData() {
        return data;
    }

    public InputStream getStream() {
        return new ByteArrayInputStream(data);
    }

    public String getMD5() {
        return md5;
    }
}
