package com.fr.cluster.rpc.proxy;

/**
 * @see RemoteResultHandler
 */
public abstract class AbstractRemoteResultHandler implements RemoteResultHandler {

    /**
     * 默认空实现
     */
    public void finish() {

    }

}
