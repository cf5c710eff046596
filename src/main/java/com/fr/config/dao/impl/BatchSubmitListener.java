/*
 * The single callback that HibernateObserver calls when it fires a commit.
 */
package com.fr.config.dao.impl;

/**
 * 事务提交时把缓存的写入一次性提交
 */
public interface BatchSubmitListener {

    void onSubmit();
}
