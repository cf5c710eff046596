package com.fr.base.login;

/**
 * Sign-in to the maker's passport service. That service is not rebuilt here, so every sign-in is
 * refused.
 */
public class LoginClient {

    public String login(String username, String password) throws Exception {
        throw new IllegalStateException("The passport service is not available");
    }
}
