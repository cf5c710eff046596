/*
 * Subclasses supply only getVariable, since getMethod here always answers null.
 */
package com.fr.stable.script;

/**
 * A name space of variables only: it knows no function.
 */
public abstract class AbstractNameSpace implements NameSpace {

    @Override
    public Function getMethod(Object name, CalculatorProvider calculator) {
        return null;
    }
}
