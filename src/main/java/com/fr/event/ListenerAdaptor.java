/*
 * Lets listeners of parameterless events ignore the parameter: the final on drops the Null
 * argument, which can only be null, and forwards the event to on(Event).
 */
package com.fr.event;

/**
 * A listener of events fired without a parameter.
 */
public abstract class ListenerAdaptor extends Listener<Null> {

    public ListenerAdaptor() {
        super();
    }

    public ListenerAdaptor(int priority) {
        super(priority);
    }

    @Override
    public final void on(Event event, Null param) {
        on(event);
    }

    protected abstract void on(Event event);
}
