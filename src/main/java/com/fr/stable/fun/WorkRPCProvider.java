/*
 * Declares the XML_TAG constant for this kind of provider and one call returning its
 * WorkPRCRegister.
 */
package com.fr.stable.fun;

import com.fr.workspace.pool.WorkPRCRegister;

/**
 * A plugin that adds an object to the workspace's RPC objects.
 */
public interface WorkRPCProvider extends Provider {

    String XML_TAG = "WorkRPCProvider";

    /**
     * @return the object to add, or null for none
     */
    WorkPRCRegister getRegister();
}
