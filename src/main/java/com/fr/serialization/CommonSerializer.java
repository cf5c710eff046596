/*
 * Combines writing and reading objects with an accept test and a mark that identifies the
 * serializer within the written data.
 */
package com.fr.serialization;

import com.fr.stable.Filter;

/**
 * A serializer that {@link SerializerSummary} chooses for the objects it accepts; its mark is
 * written before the object, so the reading side picks the same serializer.
 */
public interface CommonSerializer<T> extends Serializer<T>, Filter<Object> {

    String mark();
}
