/*
 * select always reports false, because the nested checker's register never succeeds.
 */
package com.fr.license.selector;

/**
 * Stand-in (stubs/) for the client of the maker's cloud licence server, which is not rebuilt
 * here: the server refuses every registration, so no cloud licence is ever selected.
 */
public class CloudServerLicenseSelector {

    private static final CloudServerLicenseSelector INSTANCE = new CloudServerLicenseSelector();

    public static CloudServerLicenseSelector getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the cloud licence server registered this server
     */
    public boolean select() {
        return new CloudServerChecker().register();
    }

    /**
     * Registers the server with the cloud licence server.
     */
    class CloudServerChecker {

        boolean register() {
            return false;
        }
    }
}
