package com.fr.stable.web;

/**
 * Where the pieces of a page being written are kept.
 */
public interface Repository {

    /**
     * @return the resolution (dots per inch) of the device the page is written for
     */
    int getResolution();
}
