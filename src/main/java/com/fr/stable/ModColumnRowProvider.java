package com.fr.stable;

/**
 * A move of rows or columns, applied to the cell references of formulas.
 */
public interface ModColumnRowProvider {

    /**
     * @return the formula text with its cell references moved
     */
    String mod_fm_statement(String statement);
}
