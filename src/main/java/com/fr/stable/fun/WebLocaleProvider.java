package com.fr.stable.fun;

/**
 * Adds locale texts to the web pages.
 */
public interface WebLocaleProvider extends Provider {
}
