/*
 * Wraps one resource file as an Ehcache Element whose key is a ResourceElementKey built from the
 * path and whose value is a ResourceElementValue holding the bytes and their MD5. Every create
 * overload ends in create(path, byte[]), which turns null data into an empty array, so each
 * element holds non-null data. The getters only cast the stored key and value back and delegate to
 * them.
 */
package com.fr.io.sync.repository.element;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.ArrayUtils;
import com.fr.third.net.sf.ehcache.Element;

import java.io.InputStream;

/**
 * 缓存中的一个资源文件；复制到其他节点的元素不再是本节点生成的
 */
public class ResourceElement extends Element {

    private static final long serialVersionUID = 6383926427418566021L;

    /**
     * Not serialized, so it stays true only on the node that created the element.
     */
    private transient boolean self = true;

    private ResourceElement(ResourceElementKey key, ResourceElementValue value) {
        super(key, value);
    }

    /**
     * 空文件
     */
    public static ResourceElement create(String path) {
        return create(path, ArrayUtils.EMPTY_BYTE_ARRAY);
    }

    public static ResourceElement create(String path, byte[] data) {
        return new ResourceElement(ResourceElementKey.createFromPath(path), new ResourceElementValue(data == null ? ArrayUtils.EMPTY_BYTE_ARRAY : data));
    }

    /**
     * 读完流的内容，不关闭它；null视为空文件
     */
    public static ResourceElement create(String path, InputStream in) {
        return create(path, in == null ? null : ResourceIOUtils.inputStream2Bytes(in));
    }

    public ResourceElementKey key() {
        return (ResourceElementKey) getObjectKey();
    }

    public ResourceElementValue value() {
        return (ResourceElementValue) getObjectValue();
    }

    public byte[] getData() {
        return value().getData();
    }

    public InputStream getStream() {
        return value().getStream();
    }

    public String getMD5() {
        return value().getMD5();
    }

    public String getSubPath() {
        return key().getSubPath();
    }

    public String getKeyPath() {
        return key().getKeyPath();
    }

    /**
     * @return 是否由本节点生成
     */
    public boolean fromSelf() {
        return self;
    }
}
