/*
 * Only two kinds: Oracle, and every other database.
 */
package com.fr.data.core.db.dialect.base.key.check;

/**
 * The kinds of database the designer tells apart.
 */
public enum DataBaseType {
    ORACLE, OTHERS
}
