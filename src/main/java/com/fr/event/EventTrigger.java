/*
 * Mirrors EventDispatcher's fire and asyncFire, with overloads for events whose parameter type is
 * Null.
 */
package com.fr.event;

/**
 * Fires events, here or elsewhere.
 */
public interface EventTrigger {

    void fire(Event<Null> event);

    <T> void fire(Event<T> event, T parameter);

    void asyncFire(Event<Null> event);

    <T> void asyncFire(Event<T> event, T parameter);
}
