/*
 * Implemented by objects whose cell references are rewritten through a ModColumnRowProvider.
 */
package com.fr.stable;

/**
 * Something that refers to cells, e.g. a formula, and follows them when rows or columns move.
 */
public interface ColumnRowRelated {

    void modColumnRow(ModColumnRowProvider mod);
}
