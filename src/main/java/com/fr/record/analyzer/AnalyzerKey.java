package com.fr.record.analyzer;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Key of the {@code AnalyzerConfiguration}s that modules contribute to {@link FineAnalyzer}.
 */
public interface AnalyzerKey {
    /**
     * Mutable
     * <p>
     * Mark: AnalyzerConfiguration
     */
    StableKey<AnalyzerConfiguration> KEY = new BaseStableKey<>();
}
