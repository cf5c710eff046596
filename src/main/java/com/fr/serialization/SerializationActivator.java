/*
 * On module start, fills the shared SerializerSummary with the collected CommonSerializers, then
 * completes it; on stop, clears it.
 */
package com.fr.serialization;

import com.fr.module.Activator;

import java.util.List;

public class SerializationActivator extends Activator {

    @Override
    public void start() {

        List<CommonSerializer> commonSerializers = rightCollectMutable(CommonSerializerKey.KEY);
        // Iterating from the end means higher-index serializers are inserted first and so are
        // tried first. For a duplicate mark, the lower-index serializer replaces the value.
        for (int i = commonSerializers.size() - 1; i >= 0; i--) {
            SerializerSummary.getDefault().supply(commonSerializers.get(i));
        }

        SerializerSummary.getDefault().complete();
    }

    @Override
    public void stop() {
        SerializerSummary.getDefault().reset();
    }
}
