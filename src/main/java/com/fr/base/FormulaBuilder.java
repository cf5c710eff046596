package com.fr.base;

/**
 * Builds formula code; {@link BaseFormula#createFormulaBuilder()} gives one.
 */
public class FormulaBuilder {
}
