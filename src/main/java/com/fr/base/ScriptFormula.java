/*
 * A BaseFormula holding script content, which is set through the BaseFormula setter when given.
 */
package com.fr.base;

/**
 * A formula in script, kept in XML under the tag "ScriptFormula".
 */
public class ScriptFormula extends BaseFormula {

    public ScriptFormula() {
    }

    public ScriptFormula(String content) {
        setContent(content);
    }
}
