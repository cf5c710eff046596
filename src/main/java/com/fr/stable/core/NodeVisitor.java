package com.fr.stable.core;

/**
 * Walks the nodes of a page being written, e.g. to turn its cells into JSON.
 */
public interface NodeVisitor {
}
