/*
 * Contract for committing collected transaction results and reporting success.
 */
package com.fr.config.dao;

import com.fr.transaction.CollectedResult;

import java.util.List;

/**
 * 这里执行的是commit的动作，commit的数据需要在同一个连接里面执行
 */
public interface CommitHelper {
    boolean commit(List<CollectedResult> results);
}
