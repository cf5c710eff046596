/*
 * Finds the parameter names a formula text depends on through CalculatorUtils, turning a parse
 * failure into a logged error.
 */
package com.fr.base;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.script.CalculatorUtils;
import com.fr.third.antlr.ANTLRException;

/**
 * Helpers for formula text.
 */
public class BaseScriptUtils {

    /**
     * @return the names of the parameters the formula refers to; none when it cannot be read
     */
    public static String[] getDependenceByFormula(String formula) {
        try {
            return CalculatorUtils.relatedParameters(formula);
        } catch (ANTLRException e) {
            // A formula that does not parse is logged and gives an empty array, never null, so
            // callers can loop without a check.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new String[0];
        }
    }
}
