package com.fr.base.login;

/**
 * Stand-in (stubs/) for the client of the maker's passport (sign-in) service, which is not rebuilt
 * here: every sign-in is refused.
 */
public class LoginClient {

    public String login(String username, String password) throws Exception {
        throw new IllegalStateException("The passport service is not available");
    }
}
