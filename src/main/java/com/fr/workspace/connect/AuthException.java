package com.fr.workspace.connect;

/**
 * This class is the exception used for processing the complicated validation
 * involving identity and communication request
 */
public class AuthException extends Exception {
}
