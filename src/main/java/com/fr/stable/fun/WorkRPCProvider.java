package com.fr.stable.fun;

import com.fr.workspace.pool.WorkPRCRegister;

/**
 * A plugin that adds an object to the workspace's RPC objects.
 */
public interface WorkRPCProvider {

    String XML_TAG = "WorkRPCProvider";

    int currentAPILevel();

    String mark4Provider();

    /**
     * @return the object to add, or null for none
     */
    WorkPRCRegister getRegister();
}
