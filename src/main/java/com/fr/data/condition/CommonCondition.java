/*
 * Pairs a column name with a Compare, evaluates the compare's formula value against a calculator
 * and finds the column's index in a data model. Both steps log failures and fall back to a result
 * rather than throw.
 */
package com.fr.data.condition;

import com.fr.base.BaseFormula;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;

/**
 * A condition that compares the value of a column with a value, e.g. NAME equals $name.
 */
public class CommonCondition implements Condition {

    private final String columnName;
    private final Compare compare;

    public CommonCondition(String columnName, Compare compare) {
        this.columnName = columnName;
        this.compare = compare;
    }

    public Compare getCompare() {
        return compare;
    }

    /**
     * @return the comparison with a formula value replaced by its result in the calculator; a
     * formula that cannot be evaluated keeps the formula
     */
    public Compare resolveRightValueOfCompare(CalculatorProvider calculator) {
        // Only a BaseFormula value is evaluated; a plain value returns the same Compare object.
        if (compare.getValue() instanceof BaseFormula) {
            try {
                // A new Compare keeps the operator and carries the evaluated result, so the stored
                // compare keeps its formula for the next evaluation.
                return new Compare(compare.getOp(), calculator.eval(((BaseFormula) compare.getValue()).getContent()));
            } catch (UtilEvalError e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return compare;
    }

    /**
     * @return the index of the column in the data model, -1 when it has none of that name
     */
    public int findColumIndexInDataModel(DataModel dataModel) {
        try {
            return dataModel.getColumnIndex(columnName);
        } catch (TableDataException e) {
            // A lookup failure is logged and reported as -1, the same as a missing column, so
            // callers need to test only for -1.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return -1;
        }
    }
}
