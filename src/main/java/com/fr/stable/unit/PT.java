/*
 * Static conversion from points to pixels.
 */
package com.fr.stable.unit;

/**
 * Points, 1/72 of an inch.
 */
public class PT {

    private static final double POINTS_PER_INCH = 72;

    /**
     * @return the length in pixels of the points at the resolution (dots per inch)
     */
    public static double pt2pix(double pt, int resolution) {
        // At 96 dpi, 12 pt gives 12 * 96 / 72 = 16 pixels.
        return pt * resolution / POINTS_PER_INCH;
    }
}
