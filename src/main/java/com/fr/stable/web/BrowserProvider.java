package com.fr.stable.web;

/**
 * The browser a request comes from.
 */
public interface BrowserProvider {
}
