package com.fr.stable.web;

/**
 * Creates the weblets a module serves.
 */
public interface WebletCreator {
}
