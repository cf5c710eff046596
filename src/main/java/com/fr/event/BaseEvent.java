package com.fr.event;

/**
 * An event that is only equal to itself.
 */
public class BaseEvent<T> implements Event<T> {
}
