/*
 * Holds an infix expression of columns joined by operators, optionally wrapped in a function. The
 * constructor seeds the first operand, and addColumn appends an operand and the operator before it
 * as a pair. As a result, subColumns has one more entry than operators. toString walks both lists
 * in step, puts parentheses around nested combined operands and wraps the result in the function's
 * name.
 */
package com.fr.stable.query.data.column;

import com.fr.stable.query.data.func.ColumnFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合列
 */
public class CombinedColumn {
    /**
     * Single anonymous instance; Column matches tags by identity, so this exact object must be
     * used when wrapping.
     */
    public static final ColumnType<CombinedColumn> KEY = new ColumnType<CombinedColumn>() {
    };

    private ColumnFunc func;
    /**
     * Operands in order; operand i+1 is joined to the text so far by operators[i].
     */
    private List<Column> subColumns = new ArrayList<Column>();
    private List<ColumnOperator> operators = new ArrayList<ColumnOperator>();

    /**
     * Seeds the first operand, so a column built this way never has an empty operand list.
     */
    public CombinedColumn(Column subColumn) {
        this.subColumns.add(subColumn);
    }

    public ColumnFunc getFunc() {
        return func;
    }

    public void setFunc(ColumnFunc func) {
        this.func = func;
    }

    public void addColumn(Column column, ColumnOperator operator) {
        this.subColumns.add(column);
        this.operators.add(operator);
    }

    /**
     * Returns the live list; adding to it without also adding an operator breaks the pairing that
     * toString relies on.
     */
    public List<Column> getSubColumns() {
        return subColumns;
    }

    public List<ColumnOperator> getOperators() {
        return operators;
    }

    @Override
    public String toString() {
        if (subColumns == null || subColumns.isEmpty()) {
            return "";
        }

        Column firstColumn = subColumns.get(0);
        StringBuilder columnToStr = new StringBuilder(firstColumn.isType(CombinedColumn.KEY) ? "(" + firstColumn.toString() + ")" : firstColumn.toString());

        int opCount = 0;
        // Stops at the shorter list. Example: operands a, b, c with operators p, q give "a p b q
        // c" with no spaces, since nothing is inserted between parts; operands left over without
        // an operator are dropped.
        for (int i = 1; i < subColumns.size() && opCount < operators.size(); i++, opCount++) {
            Column column = subColumns.get(i);
            columnToStr.append(operators.get(opCount).toString()).append(column.isType(CombinedColumn.KEY) ? "(" + column.toString() + ")" : column.toString());
        }

        if (func != null) {
            // The function wraps the whole joined expression, not the single operands.
            columnToStr = new StringBuilder(func.getName() + "(" + columnToStr + ")");
        }

        return columnToStr.toString();
    }
}
