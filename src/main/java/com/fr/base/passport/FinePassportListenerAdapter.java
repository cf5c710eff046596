/*
 * Gives empty login and logout callbacks, so subclasses override only the passport event they
 * need.
 */
package com.fr.base.passport;

/**
 *
 * fine passport listener implementation.
 *
 */
public abstract class FinePassportListenerAdapter implements FinePassportListener {

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLogout() {

    }
}
