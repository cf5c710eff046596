/*
 * Holds an immutable pair of an operator code and a value.
 */
package com.fr.data.condition;

/**
 * A comparison with a value, e.g. "equals 3"; the value may be a formula.
 */
public class Compare {

    /**
     * Operator code for equality, the kind of code getOp returns.
     */
    public static final int EQUALS = 0;

    private final int op;
    private final Object value;

    public Compare(int op, Object value) {
        this.op = op;
        this.value = value;
    }

    public int getOp() {
        return op;
    }

    public Object getValue() {
        return value;
    }
}
