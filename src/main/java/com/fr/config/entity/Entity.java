/*
 * A config value row in fine_conf_entity, keyed by the id from Base.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Table;

/**
 * 以字符串保存的配置值
 */
@com.fr.third.javax.persistence.Entity(name = "Entity")
@Table(name = "fine_conf_entity")
public class Entity extends Base {

    /**
     * The declared column length is 65536 characters.
     */
    @Column(name = "value", length = 65536)
    private String value;

    public Entity() {
    }

    public Entity(String id, String value) {
        super(id);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
