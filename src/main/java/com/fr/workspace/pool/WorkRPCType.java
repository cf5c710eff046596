package com.fr.workspace.pool;

/**
 * 工作目录 RPC 服务的类型
 */
public enum WorkRPCType {
    Simple, Local
}
