/*
 * Lets the data layer plug in a converter for values of types it does not handle itself, such as
 * the JDBC handles DBDataValueResolver reads.
 */
package com.fr.data;

/**
 * Turns a database value of a type the data layer doesn't know into the value to use.
 */
public interface DataValueResolver {

    Object resolveOtherValue(Object originValue, boolean forWriteBack, boolean rollback, Object oldValue,
                             boolean modifyColumn, PresentationType presentationType);
}
