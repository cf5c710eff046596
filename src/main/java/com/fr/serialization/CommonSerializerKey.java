package com.fr.serialization;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Key of the serializers that modules contribute.
 */
public interface CommonSerializerKey {
    /**
     * Mutable
     * <p>
     * Mark: CommonSerializer
     */
    StableKey<CommonSerializer> KEY = new BaseStableKey<>();
}
