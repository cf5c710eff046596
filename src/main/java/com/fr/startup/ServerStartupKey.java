package com.fr.startup;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Keys of the values that modules contribute to the server's start.
 */
public interface ServerStartupKey {
    /**
     * Mutable
     * <p>
     * Mark: package that Spring scans once the module tree has started
     */
    StableKey<String> SPRING_SCAN_PATH = new BaseStableKey<>();
}
