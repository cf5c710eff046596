/*
 * Storage operations for ClassHelper rows, by exact id or, for find and delete, by id prefix.
 */
package com.fr.config.dao;

import com.fr.config.entity.ClassHelper;

import java.util.List;

/**
 * ClassHelper 的读写
 */
public interface ClassHelperDao {

    boolean saveOrUpdate(ClassHelper entity);

    ClassHelper select(String id);

    List<ClassHelper> find(String prefix);

    boolean delete(String id);

    boolean deletePrefix(String prefix);
}
