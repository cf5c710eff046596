package com.fr.script;

import com.fr.stable.script.NameSpace;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Evaluates formulas for the objects that compute data.
 */
public class Calculator {

    private final Map<Object, Object> attributes = new HashMap<Object, Object>();

    private final LinkedList<NameSpace> nameSpaces = new LinkedList<NameSpace>();

    public static Calculator createCalculator() {
        return new Calculator();
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    /**
     * The name spaces pushed last are asked first.
     */
    public void pushNameSpace(NameSpace nameSpace) {
        nameSpaces.addFirst(nameSpace);
    }

    public void removeNameSpace(NameSpace nameSpace) {
        nameSpaces.remove(nameSpace);
    }

    /**
     * @return the value of the variable in the first name space that knows it, or null
     */
    public Object resolveVariable(Object name) {
        for (NameSpace nameSpace : nameSpaces) {
            Object value = nameSpace.getVariable(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The authentication the formulas of this calculator run under. The formula engine, which
     * holds it, is not part of this tree.
     *
     * @throws UnsupportedOperationException always
     */
    public Object evalAuth() {
        throw new UnsupportedOperationException("the formula engine is absent: no authentication to evaluate");
    }
}
