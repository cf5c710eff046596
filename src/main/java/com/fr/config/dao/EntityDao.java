/*
 * Storage operations for Entity rows, by exact id or, for find and delete, by id prefix.
 */
package com.fr.config.dao;

import com.fr.config.entity.Entity;

import java.util.List;

/**
 * Entity 的读写
 */
public interface EntityDao {

    boolean saveOrUpdate(Entity entity);

    Entity select(String id);

    List<Entity> find(String prefix);

    boolean delete(String id);

    boolean deletePrefix(String prefix);
}
