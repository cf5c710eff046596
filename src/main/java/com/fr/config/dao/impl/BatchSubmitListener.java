package com.fr.config.dao.impl;

/**
 * 事务提交时把缓存的批量写入提交
 */
public interface BatchSubmitListener {

    void onSubmit();
}
