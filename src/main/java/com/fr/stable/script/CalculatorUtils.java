/*
 * Both public methods first blank out string literals with outsideStrings, then scan the rest with
 * a regex and collect distinct matches in first-seen order.
 */
package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.third.antlr.ANTLRException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the references of formula text, outside its string literals.
 */
public class CalculatorUtils {

    /**
     * One to three letters, then a row number without a leading zero; the lookbehind rejects a
     * preceding word character, $ or dot, and the lookahead rejects a following word character or
     * '(', so LOG10( is not a cell.
     */
    private static final Pattern CELL = Pattern.compile("(?<![\\w$.])([A-Za-z]{1,3}[1-9][0-9]*)(?![\\w(])");

    /**
     * $ then a letter or underscore, then letters, digits or underscores; e.g. $year2 yields
     * year2.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$([\\p{L}_][\\p{L}\\p{N}_]*)");

    /**
     * @return the cells the formula refers to, each once, e.g. A1 and B2 for "=A1+SUM(B2)"
     * @throws ANTLRException when a string literal of the formula is not closed
     */
    public static ColumnRow[] relatedColumnRowArray(String formula) throws ANTLRException {
        Set<ColumnRow> cells = new LinkedHashSet<ColumnRow>();
        Matcher m = CELL.matcher(outsideStrings(formula));
        while (m.find()) {
            cells.add(ColumnRow.valueOf(m.group(1)));
        }
        return cells.toArray(new ColumnRow[0]);
    }

    /**
     * @return the names of the parameters ($name) the formula refers to, each once
     * @throws ANTLRException when a string literal of the formula is not closed
     */
    public static String[] relatedParameters(String formula) throws ANTLRException {
        // LinkedHashSet drops repeated names but keeps first-seen order: "=$b+$a+$b" gives b, a.
        Set<String> names = new LinkedHashSet<String>();
        Matcher m = PARAMETER.matcher(outsideStrings(formula));
        while (m.find()) {
            names.add(m.group(1));
        }
        return names.toArray(new String[0]);
    }

    /**
     * The text with each string literal ("..." with \ escapes) blanked out.
     */
    private static String outsideStrings(String formula) throws ANTLRException {
        StringBuilder text = new StringBuilder(formula);
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString && c == '\\' && i + 1 < text.length()) {
                text.setCharAt(i, ' ');
                // An escape blanks both the backslash and the next character, so \" does not end
                // the literal.
                text.setCharAt(++i, ' ');
            } else if (c == '"') {
                // Quotes themselves are kept and only literal contents become spaces, so the text
                // length and positions stay the same.
                inString = !inString;
            } else if (inString) {
                text.setCharAt(i, ' ');
            }
        }
        // Reaching the end inside a literal means an odd number of unescaped quotes.
        if (inString) {
            throw new ANTLRException("unexpected end of formula, string not closed: " + formula);
        }
        return text.toString();
    }
}
