/*
 * An immutable zero-based cell position that converts to and from spreadsheet names such as
 * "AB10", with value equality so it can serve as a map key.
 */
package com.fr.stable;

import java.io.Serializable;

/**
 * The position of a cell, from 0: column 0 row 0 is written "A1", column 27 row 9 "AB10".
 */
public class ColumnRow implements Serializable {

    private final int column;
    private final int row;

    public ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    /**
     * @param text a cell name such as "B12"
     */
    public static ColumnRow valueOf(String text) {
        int column = 0;
        int i = 0;
        for (; i < text.length() && Character.isLetter(text.charAt(i)); i++) {
            // Letters are read as a base-26 number with A as 1: "AB" gives 1*26+2 = 28, stored as
            // column 27 after subtracting one. The rest must be the one-based row number, or
            // parseInt throws.
            column = column * 26 + Character.toUpperCase(text.charAt(i)) - 'A' + 1;
        }
        return new ColumnRow(column - 1, Integer.parseInt(text.substring(i)) - 1);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColumnRow && ((ColumnRow) obj).column == column && ((ColumnRow) obj).row == row;
    }

    @Override
    public int hashCode() {
        return column * 31 + row;
    }

    @Override
    public String toString() {
        StringBuilder name = new StringBuilder();
        // The reverse: c = 28 gives 27 % 26 = 1, so 'B', then c = 27 / 26 = 1 gives 'A', so "AB".
        // Subtracting one before each step makes column 25 "Z" and column 26 "AA".
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            name.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return name.append(row + 1).toString();
    }
}
