/*
 * A provider whose only added call returns an integer layerIndex.
 */
package com.fr.stable.fun;

/**
 * Moves resources between workspaces.
 */
public interface EnvResourceTransferProvider extends Provider {

    int layerIndex();
}
