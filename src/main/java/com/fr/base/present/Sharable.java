package com.fr.base.present;

/**
 * A presentation that cells may share instead of each holding a copy.
 */
public interface Sharable {
}
