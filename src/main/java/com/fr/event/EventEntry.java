package com.fr.event;

import com.fr.stable.Filter;

/**
 * Something that listeners can be registered through.
 */
public interface EventEntry {

    <T> void listenEvent(Event<T>[] events, Listener<T> listener);

    <T> void listenEvent(Event<T> event, Listener<T> listener);

    /**
     * The listener only hears the firings whose parameter the filter accepts.
     */
    <T> void listenEvent(Event<T> event, Listener<T> listener, Filter<T> filter);
}
