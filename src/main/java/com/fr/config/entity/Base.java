/*
 * A mapped superclass that gives each config entity a string id as its primary key.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.io.Serializable;

/**
 * 配置实体的基类，id 为 "命名空间.属性[.键...]"
 */
@MappedSuperclass
public abstract class Base implements Serializable {

    @Id
    @Column(name = "id")
    private String id;

    /**
     * JPA needs this no-argument constructor to build entities when it loads them.
     */
    public Base() {
    }

    public Base(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
