package com.fr.stable.fun;

/**
 * Creates the dialect of a database that the built-in dialects do not know.
 */
public interface DialectCreator extends Provider {
}
