/*
 * Gives empty bodies for the before/after hooks of the masked, switched, attached, offered and
 * discarded events, so a subclass overrides only the events it reacts to and the rest stay no-ops.
 */
package com.fr.io.base.listener;

public abstract class BaseRepositoryEventListener implements RepositoryEventListener{
    @Override
    public void beforeMasked() {

    }

    @Override
    public void afterMasked() {

    }

    @Override
    public void beforeSwitched() {

    }

    @Override
    public void afterSwitched() {

    }

    @Override
    public void beforeAttached() {

    }

    @Override
    public void afterAttached() {

    }

    @Override
    public void beforeOffered() {

    }

    @Override
    public void afterOffered() {

    }

    @Override
    public void beforeDiscarded() {

    }

    @Override
    public void afterDiscarded() {

    }
}
