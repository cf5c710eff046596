/*
 * A formula whose content, when one is given, is set through the BaseFormula setter.
 */
package com.fr.base;

/**
 * A formula, kept in XML under the tag "Formula".
 */
public class Formula extends BaseFormula {

    public Formula() {
    }

    public Formula(String content) {
        setContent(content);
    }
}
