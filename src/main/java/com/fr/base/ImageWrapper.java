/*
 * Pairs an image with its source path in two final fields that are set once by the constructor and
 * read through getters.
 */
package com.fr.base;

import java.awt.Image;

/**
 * An image and the resource path it was loaded from, null when it comes from no resource.
 */
public class ImageWrapper {

    private final Image image;
    private final String path;

    public ImageWrapper(Image image, String path) {
        this.image = image;
        this.path = path;
    }

    public Image getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }
}
