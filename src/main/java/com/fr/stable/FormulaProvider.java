package com.fr.stable;

/**
 * A formula.
 */
public interface FormulaProvider {

    /**
     * The text of the formula.
     */
    String getContent();
}
