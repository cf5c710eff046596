/*
 * Holds a fixed priority, 0 by default, that EventDispatcher sorts by on each firing; subclasses
 * implement on, which receives the event and its parameter.
 */
package com.fr.event;

/**
 * Reacts to an event. Listeners with a higher priority run first.
 */
public abstract class Listener<T> {

    private final int priority;

    public Listener() {
        this(0);
    }

    public Listener(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract void on(Event event, T param);
}
