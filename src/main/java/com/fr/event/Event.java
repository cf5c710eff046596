package com.fr.event;

/**
 * An event that listeners wait for; T is the type of the parameter it is fired with.
 */
public interface Event<T> {
}
