/*
 * Builds a cache key from parameter names and values. Two keys are equal when their maps hold the
 * same name-value pairs, whatever order the pairs were added in.
 */
package com.fr.data.impl;

import com.fr.stable.ParameterProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key of data that depend only on the values of their parameters.
 */
public class ParameterCacheKey implements DataCacheKey {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public ParameterCacheKey(ParameterProvider[] parameters) {
        // A null array gives an empty key. A repeated name keeps its last value: a=1 followed by
        // a=2 gives {a=2}.
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            values.put(parameters[i].getName(), parameters[i].getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ParameterCacheKey && values.equals(((ParameterCacheKey) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
