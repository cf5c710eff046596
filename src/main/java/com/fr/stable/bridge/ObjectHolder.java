package com.fr.stable.bridge;

/**
 * An object whose contributions a selector accepts or refuses.
 */
public interface ObjectHolder {
}
