package com.fr.report.fun.impl;

import com.fr.base.Style;

import java.awt.Font;

/**
 * Lays out the text of a cell written vertically.
 */
public abstract class AbstractVerticalTextProcessor {

    /**
     * @return the rows of the cell, from the top
     */
    public abstract String[] process(String text, Style style, Font targetFont, double widthOfCell, double heightOfCell, int resolution);

    /**
     * @return the names of the text directions, by their number
     */
    public abstract String[] getComboxOption();
}
