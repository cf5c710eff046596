/*
 * A persistent row in fine_conf_classname that links a config id to a class name.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 记录非显式类型配置值的实际类名
 */
@Entity(name = "ClassHelper")
@Table(name = "fine_conf_classname")
public class ClassHelper extends Base {

    /**
     * The column holds up to 255 characters.
     */
    @Column(name = "classname", length = 255)
    private String className;

    /**
     * JPA needs this no-argument constructor to load rows.
     */
    public ClassHelper() {
    }

    public ClassHelper(String id, String className) {
        super(id);
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
