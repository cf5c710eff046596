/*
 * A background holding one colour. getInstance makes a new object on each call, so two backgrounds
 * with the same colour are separate instances.
 */
package com.fr.base.background;

import com.fr.general.Background;

import java.awt.Color;

/**
 * A background of one colour.
 */
public class ColorBackground extends Background {

    private final Color color;

    private ColorBackground(Color color) {
        this.color = color;
    }

    public static ColorBackground getInstance(Color color) {
        return new ColorBackground(color);
    }

    public Color getColor() {
        return color;
    }
}
