package com.fr.workspace.base;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;
import com.fr.workspace.pool.WorkPRCRegister;

/**
 * Key of {@code WorkPRCRegister} provided by the plugins
 */
public interface WorkspaceKey {
    /**
     * Mutable
     * <p>
     * Mark: WorkPRCRegister
     */
    StableKey<WorkPRCRegister> RPC = new BaseStableKey<>();
}
