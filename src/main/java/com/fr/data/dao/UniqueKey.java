/*
 * Base class that makes its subclasses cloneable with Object's field-by-field copy.
 */
package com.fr.data.dao;

/**
 * Base of the data objects that are cloned.
 */
public class UniqueKey implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
