/*
 * Declares the mail service: a check that the mail settings are usable, a test mail in a given
 * locale, and a short and a full send that fail with MessagingException; because it is XMLable,
 * its settings are kept as XML.
 */
package com.fr.base;

import com.fr.stable.xml.XMLable;

import javax.mail.MessagingException;
import java.util.Locale;

/**
 * Sends mails through the mail server of the configuration.
 */
public interface EmailManagerProvider extends XMLable {

    boolean isEmailConfigValid();

    void sendTestMail(String testMailTo, Locale locale) throws MessagingException;

    void send(String to, String subject, String body) throws MessagingException;

    void send(String to, String cc, String bcc, String from,
              String subject, String body, EmailAttachment[] files,
              String encoding, EmailAttachment[] images, String sessionID) throws MessagingException;
}
