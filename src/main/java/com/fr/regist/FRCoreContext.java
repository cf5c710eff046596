package com.fr.regist;

/**
 * The licence the server runs under. No licence file is installed, so the licence grants
 * nothing.
 */
public class FRCoreContext {

    private static final License NO_LICENSE = new License();

    public static License getLicense() {
        return NO_LICENSE;
    }
}
