/*
 * A Formula whose isResult always answers true; its content is set just as in Formula.
 */
package com.fr.base;

/**
 * A formula that stands for its result, kept in XML under the tag "TFC".
 */
public class ResultFormula extends Formula {

    public ResultFormula() {
    }

    public ResultFormula(String content) {
        super(content);
    }

    @Override
    public boolean isResult() {
        return true;
    }
}
