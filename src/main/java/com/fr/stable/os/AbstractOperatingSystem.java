/*
 * OperatingSystem.getOperatingSystem returns the detected instance, whose getType gives the
 * family.
 */
package com.fr.stable.os;

/**
 * An operating system the JVM may run on.
 */
public abstract class AbstractOperatingSystem {

    public abstract OperatingSystem getType();
}
