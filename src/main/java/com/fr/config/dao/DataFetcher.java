package com.fr.config.dao;

import java.util.List;

/**
 * 数据查询服务
 */
public interface DataFetcher {

    /**
     * 按类型和前缀查询配置
     */
    <T> List<T> getConfig(Class<T> clazz, String prefix);
}
