/*
 * Eager singleton reached through getInstance.
 */
package com.fr.stable.version;

import java.util.ArrayList;
import java.util.List;

/**
 * 本节点产品各组成部分的版本
 */
public class ProductVersionManager {

    private static final ProductVersionManager INSTANCE = new ProductVersionManager();

    public static ProductVersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 版本列表; 这个构建没有登记任何jar的版本, 列表为空
     */
    public List<ProductVersion> getVersionList() {
        // A fresh list on each call, so a caller may modify it without affecting later calls.
        return new ArrayList<ProductVersion>();
    }
}
