/*
 * Entity-level data access: each query method takes a QueryCondition and the entity class def, and
 * returns entities, projected column values, one entity, a list with a total count, or a count.
 * persist and merge write single entities, remove deletes what the condition matches, and getById
 * looks one up by its string id.
 */
package com.fr.stable.db.session;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * 按实体和查询条件读写数据
 */
public interface DAOSession {

    void persist(Object object) throws Exception;

    <T> void remove(QueryCondition queryCondition, Class<T> def) throws Exception;

    <T> List<T> find(QueryCondition queryCondition, Class<T> def) throws Exception;

    <T> List<Object> findInProjection(QueryCondition queryCondition, Class<T> def, String... columnNames) throws Exception;

    <T> List<Object> findInProjection(QueryCondition queryCondition, Class<T> def, DataColumn... columns) throws Exception;

    <T> T findOne(QueryCondition queryCondition, Class<T> def) throws Exception;

    <T> DataList<T> findWithTotalCount(QueryCondition queryCondition, Class<T> def) throws Exception;

    <T> T getById(String id, Class<T> def) throws Exception;

    <T> void merge(T entity) throws Exception;

    <T> long count(QueryCondition queryCondition, Class<T> def) throws Exception;
}
