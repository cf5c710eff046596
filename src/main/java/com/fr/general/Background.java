package com.fr.general;

import java.io.Serializable;

/**
 * What fills the area behind a cell's content, e.g. a colour.
 */
public abstract class Background implements Serializable {
}
