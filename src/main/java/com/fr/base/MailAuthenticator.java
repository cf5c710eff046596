/*
 * Gives JavaMail the user name and password this object was built with whenever the mail session
 * asks to authenticate.
 */
package com.fr.base;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Logs in to the mail server with a user name and password.
 */
public class MailAuthenticator extends Authenticator {

    private final String user;
    private final String password;

    public MailAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // A new PasswordAuthentication is made from the stored fields on every request.
        return new PasswordAuthentication(user, password);
    }
}
