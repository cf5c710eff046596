/*
 * Two strategy constants, with parse matching a string against their names regardless of case.
 */
package com.fr.cluster.base;

/**
 * 集群节点选择网卡的策略
 */
public enum ClusterNCSelectionStrategy {
    GLOBAL,
    SITE_LOCAL,
    ;

    /**
     * @return 字符串对应的策略, 没有时返回null
     */
    public static ClusterNCSelectionStrategy parse(String value) {
        // E.g. "site_local" gives SITE_LOCAL, while a null or unknown string matches no name and
        // gives null.
        for (ClusterNCSelectionStrategy strategy : values()) {
            if (strategy.toString().equalsIgnoreCase(value)) {
                return strategy;
            }
        }
        return null;
    }
}
