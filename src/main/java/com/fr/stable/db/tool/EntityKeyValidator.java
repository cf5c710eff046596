/*
 * Validator that accepts a class only when it carries the Entity annotation; null fails.
 */
package com.fr.stable.db.tool;

import com.fr.stable.Validator;
import com.fr.third.javax.persistence.Entity;

/**
 * 只接受标注了{@link Entity}的实体类
 */
public class EntityKeyValidator implements Validator<Class> {

    @Override
    public boolean validate(Class clazz) {
        return clazz != null && clazz.isAnnotationPresent(Entity.class);
    }
}
