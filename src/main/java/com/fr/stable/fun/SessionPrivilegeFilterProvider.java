/*
 * A provider whose only added call returns an integer layerIndex.
 */
package com.fr.stable.fun;

/**
 * Checks the session ID of a request.
 */
public interface SessionPrivilegeFilterProvider extends Provider {

    int layerIndex();
}
