/*
 * A config value row in fine_conf_xmlentity that stores raw bytes.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

/**
 * 以 UTF-8 的 xml 字节保存的配置值
 */
@Entity(name = "XmlEntity")
@Table(name = "fine_conf_xmlentity")
public class XmlEntity extends Base {

    /**
     * A large object column, so the value is not bound by an ordinary column size.
     */
    @Lob
    @Column(name = "value", length = Integer.MAX_VALUE)
    private byte[] value;

    public XmlEntity() {
    }

    public XmlEntity(String id, byte[] value) {
        super(id);
        this.value = value;
    }

    /**
     * Returns the stored array itself, so changing the array changes the entity.
     */
    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
