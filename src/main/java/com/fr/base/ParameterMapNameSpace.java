/*
 * Resolves variable names for a calculator by looking them up in a map of values the user entered.
 * A null map is replaced by an empty one, so every lookup then gives null.
 */
package com.fr.base;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The name space of the parameter values a user entered, by parameter name.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {

    private final Map parameterMap;

    private ParameterMapNameSpace(Map parameterMap) {
        this.parameterMap = parameterMap == null ? new HashMap() : parameterMap;
    }

    public static ParameterMapNameSpace create(Map parameterMap) {
        return new ParameterMapNameSpace(parameterMap);
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        // The name is used as the key exactly as given; a name that is not in the map gives null.
        return parameterMap.get(name);
    }
}
