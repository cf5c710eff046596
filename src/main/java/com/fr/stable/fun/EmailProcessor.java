/*
 * Plugin contract for outgoing mail: encodeEmailText transforms the text, and loadMailProperties
 * turns the server settings into a map of session properties.
 */
package com.fr.stable.fun;

import java.util.Map;

/**
 * Encodes the mails the server sends and sets up the mail session.
 */
public interface EmailProcessor extends Provider {

    String encodeEmailText(String text);

    /**
     * @return the charset of the mail addresses, empty for the default
     */
    String charset();

    Map<String, Object> loadMailProperties(String mailHost, String encryptionMethod, String port, String fromEmailAddress, String password);
}
