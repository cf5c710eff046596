/*
 * Counts calls atomically and, on the call that makes the count equal the limit, fires its private
 * event synchronously so the listener given to on runs once; with limit 3 the third call fires,
 * and the fourth, giving 4, does not.
 */
package com.fr.event;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts occurrences and runs its listener once the count reaches the limit.
 */
public class Counter {

    private final Event<Null> reached = new BaseEvent<Null>();

    private final int limit;

    private final AtomicInteger count = new AtomicInteger();

    private Counter(int limit, ListenerAdaptor listener) {
        this.limit = limit;
        EventDispatcher.listen(reached, listener);
    }

    public static Counter on(int limit, ListenerAdaptor listener) {
        return new Counter(limit, listener);
    }

    public void count() {
        if (count.incrementAndGet() == limit) {
            EventDispatcher.fire(reached);
        }
    }
}
