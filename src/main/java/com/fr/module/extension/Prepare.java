/*
 * Single-method hook an activator may implement in addition to extending Activator.
 */
package com.fr.module.extension;

/**
 * An activator that also has work to do after the whole tree is built and before any module
 * starts, such as contributing mutable values.
 */
public interface Prepare {

    void prepare();
}
