/*
 * Checks how DefaultVerticalTextProcessor lays text out as vertical columns inside a square cell.
 * Each returned string is one row read across the columns. With direction 0 the first column sits
 * at the right end of each row, and with direction 1 at the left. Columns break when the cell
 * height is full or at a line break, and a short column is padded.
 */
package com.fr.report.fun.impl;

import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.general.FRFont;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class DefaultVerticalTextProcessorTest {

    /**
     * A Style that answers only the text style and text direction given; every other getter keeps
     * Style's own behaviour.
     */
    private static Style style(final int textStyle, final int direction) {
        return new Style() {
            public int getTextStyle() {
                return textStyle;
            }

            public int getTextDirection() {
                return direction;
            }
        };
    }

    @Test
    public void wrapsAtTheCellIntoColumnsLaidOutInEitherDirection() {
        DefaultVerticalTextProcessor processor = new DefaultVerticalTextProcessor();
        // five characters a column: the cell takes five steps of the line height
        double cell = 5.5 * GraphHelper.getFontMetrics(FRFont.getInstance()).getHeight();
        // Fourteen characters at five a column give columns of five, five and four, so the last
        // column is padded with a full-width space; punctuation and the two letters come back in
        // the vertical and full-width forms the expected arrays show.
        String text = "春眠不觉晓，处处闻啼鸟。AB";
        assertArrayEquals(new String[]{"鸟︐春", "︒处眠", "Ａ处不", "Ｂ闻觉", "　啼晓"},
                processor.process(text, style(0, 0), null, cell, cell, 72));
        assertArrayEquals(new String[]{"春︐鸟", "眠处︒", "不处Ａ", "觉闻Ｂ", "晓啼　"},
                processor.process(text, style(0, 1), null, cell, cell, 72));
        // With text style 1 the text does not wrap at the cell: every character, the converted
        // comma included, becomes its own row, and the line break is dropped.
        assertArrayEquals(new String[]{"春", "眠", "不", "觉", "晓", "︐", "处"},
                processor.process("春眠\n不觉晓，处", style(1, 0), null, cell, cell, 72));
    }

    @Test
    public void aLineBreakStartsAColumnAndKeepsItsText() {
        double cell = 5.5 * GraphHelper.getFontMetrics(FRFont.getInstance()).getHeight();
        // The line break ends the first column after two characters, so the second column holds
        // three; where the shorter column has no character the row gets spaces.
        assertArrayEquals(new String[]{"不春", "觉眠", "晓  "},
                new DefaultVerticalTextProcessor().process("春眠\n不觉晓", style(0, 0), null, cell, cell, 72));
        // an escaped line break, a backslash and n, too
        assertArrayEquals(new String[]{"不春", "觉眠", "晓  "},
                new DefaultVerticalTextProcessor().process("春眠\\n不觉晓", style(0, 0), null, cell, cell, 72));
    }
}
