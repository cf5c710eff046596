/*
 * Names the connection protocols a cluster can use, and parses them from text.
 */
package com.fr.cluster.base;

import com.fr.stable.StringUtils;

/**
 * 集群连接协议类型，目前提供UDP与TCP协议。默认为UDP。
 */
public enum ClusterConnectionProtocol {
    UDP,
    TCP,
    ;

    /**
     * 根据字符串获得对应的集群连接协议类型
     *
     * @param value 字符串
     * @return 当字符串对应的type存在时则返回其对应的type,否则返回UDP。
     */
    public static ClusterConnectionProtocol parse(String value) {
        for(ClusterConnectionProtocol type : values()) {
            if(StringUtils.equalsIgnoreCase(type.toString(), value)) {
                return type;
            }
        }
        // Matching ignores case, so "tcp" yields TCP; any string matching neither name, such as
        // "http", falls back to UDP.
        return UDP;
    }

}
