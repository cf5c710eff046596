package com.fr.data.index.hash;

/**
 * A value as an index compares it: equal keys find the same rows.
 */
public interface IndexKey {
}
