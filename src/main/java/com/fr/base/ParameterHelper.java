/*
 * Fills the ${name} variables in a text from an array of parameters: it loads them into a fresh
 * Calculator and hands that calculator to TemplateUtils.render.
 */
package com.fr.base;

import com.fr.script.Calculator;

/**
 * Helpers for the parameters of data sets.
 */
public class ParameterHelper {

    /**
     * @return the text with each ${name} replaced by the value of the parameter of that name, ""
     * when there is none, e.g. "/data/${year}.txt" with year=2024 gives "/data/2024.txt"
     */
    public static String analyze4Templatee(String text, Parameter[] parameters) {
        Calculator calculator = Calculator.createCalculator();
        // A null array is treated as empty, so the text is rendered with no parameters set.
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            calculator.set(parameters[i].getName(), parameters[i].getValue());
        }
        return TemplateUtils.render(text, calculator);
    }
}
