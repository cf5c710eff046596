package com.fr.data.impl;

import java.io.Serializable;

/**
 * What tells apart the data a data set gives: equal keys stand for the same rows.
 */
public interface DataCacheKey extends Serializable {
}
