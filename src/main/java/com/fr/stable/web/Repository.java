package com.fr.stable.web;

/**
 * Where the pieces of a page being written are kept.
 */
public interface Repository {
}
