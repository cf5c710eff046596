/*
 * Keeps in a static field the EmailManagerProvider class that setEmailClass last gave.
 */
package com.fr.base;

/**
 * Names the class that sends the server's mails.
 */
public class EmailConf {

    private static Class<? extends EmailManagerProvider> emailClass;

    public static void setEmailClass(Class<? extends EmailManagerProvider> emailClass) {
        EmailConf.emailClass = emailClass;
    }
}
