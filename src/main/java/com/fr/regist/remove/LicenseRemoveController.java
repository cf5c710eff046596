package com.fr.regist.remove;

/**
 * 移除节点上的许可证
 */
public interface LicenseRemoveController {

    /**
     * @param count 要移除许可证的节点数
     */
    void remove(int count);

    /**
     * @return 本节点的许可证是否已经可以移除
     */
    boolean isReadyToRemove();
}
