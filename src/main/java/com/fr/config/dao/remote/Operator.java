/*
 * Read and write operations over one entity type; OperatorObserver calls collect at commit and
 * recover at rollback.
 */
package com.fr.config.dao.remote;

import com.fr.config.entity.Base;
import com.fr.transaction.CollectedResult;

import java.util.List;

/**
 * 远程工作目录下的配置读写，修改留在本地直到提交
 */
public interface Operator<T extends Base> {

    boolean saveOrUpdate(T entity);

    T select(String id);

    List<T> find(String prefix);

    boolean delete(String id);

    boolean deletePrefix(String prefix);

    /**
     * 收集本地的修改
     */
    CollectedResult<T> collect();

    /**
     * 丢掉本地的修改
     */
    void recover();
}
