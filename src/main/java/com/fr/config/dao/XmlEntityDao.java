/*
 * Storage operations for XmlEntity rows, by exact id or, for find and delete, by id prefix.
 */
package com.fr.config.dao;

import com.fr.config.entity.XmlEntity;

import java.util.List;

/**
 * XmlEntity 的读写
 */
public interface XmlEntityDao {

    boolean saveOrUpdate(XmlEntity entity);

    XmlEntity select(String id);

    List<XmlEntity> find(String prefix);

    boolean delete(String id);

    boolean deletePrefix(String prefix);
}
