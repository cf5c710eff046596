package com.fr.stable.fun;

/**
 * Adds locale bundles.
 */
public interface LocaleFinder extends Provider {
}
