/*
 * Both lifecycle methods are empty, so starting or stopping it does nothing of its own.
 */
package com.fr.module.engine.build;

import com.fr.module.Activator;

/**
 * Activator of a module element that names none: it only groups its children.
 */
public class VirtualActivator extends Activator {

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
