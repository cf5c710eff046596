/*
 * Callbacks for a passport sign-in that succeeded and for a sign-out.
 */
package com.fr.base.passport;

/**
 * Told when the passport account signs in or out.
 */
public interface FinePassportListener {

    void onLoginSuccess();

    void onLogout();
}
