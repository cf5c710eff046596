package com.fr.module;

/**
 * A key that equals only itself.
 */
public class BaseStableKey<T> implements StableKey<T> {
}
