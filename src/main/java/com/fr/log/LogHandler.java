package com.fr.log;

/**
 * An extra destination of log output, registered through {@link FineLoggerProvider#addLogAppender}.
 */
public interface LogHandler {
}
