package com.fr.stable.fun;

/**
 * Receives the server's log records.
 */
public interface LogProvider extends Provider {
}
