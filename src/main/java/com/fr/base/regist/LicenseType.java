/*
 * Lists the licence sources: a file, a dongle, a private or a public server.
 */
package com.fr.base.regist;

/**
 * Where the licence of the server comes from.
 */
public enum LicenseType {
    File, Dongle, PrivateServer, PublicServer
}
