/*
 * Gives one shared logger over the com.fr log4j logger, created when the class loads. The static
 * field is initialized before the static block runs, and the block installs the default log4j
 * configuration only if the root logger has no appenders yet, so an existing configuration is
 * kept. Every call ends in log, which writes to log4j and then copies the record to the
 * java.util.logging handlers added through addLogHandler.
 */
package com.fr.log;

import com.fr.general.log.Log4jConfig;
import com.fr.general.log.MessageFormatter;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.LogManager;
import com.fr.third.apache.log4j.Logger;
import com.fr.third.apache.log4j.PropertyConfigurator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Hands out the logger of the product, which writes through the relocated log4j. Until a module
 * configures log4j, the default configuration of {@link Log4jConfig} is used.
 */
public class FineLoggerFactory {

    private static final FineLoggerProvider LOGGER = new Log4jLogger(Logger.getLogger("com.fr"));

    static {
        if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements()) {
            PropertyConfigurator.configure(Log4jConfig.getDefaultConfig());
        }
    }

    public static FineLoggerProvider getLogger() {
        return LOGGER;
    }

    private static class Log4jLogger implements FineLoggerProvider {

        private final Logger logger;
        /**
         * Copy-on-write lists let log iterate while other threads add handlers, without
         * ConcurrentModificationException.
         */
        private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
        private final List<LogHandler> appenders = new CopyOnWriteArrayList<LogHandler>();

        private Log4jLogger(Logger logger) {
            this.logger = logger;
        }

        private void log(Level level, String message, Throwable t) {
            logger.log(level, message, t);
            // Handlers get every record whatever the log4j level, since log4j's level filtering
            // applies only to the logger.log call above.
            if (!handlers.isEmpty()) {
                LogRecord record = new LogRecord(toJulLevel(level), message);
                record.setThrown(t);
                record.setLoggerName(logger.getName());
                for (Handler handler : handlers) {
                    handler.publish(record);
                }
            }
        }

        private void format(Level level, Throwable t, String format, Object... args) {
            // Formatting is skipped only when log4j would drop the level and no handler would
            // receive the record.
            if (!logger.isEnabledFor(level) && handlers.isEmpty()) {
                return;
            }
            MessageFormatter.FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
            // An explicit Throwable wins over one MessageFormatter takes from the arguments.
            log(level, tuple.getMessage(), t != null ? t : tuple.getThrowable());
        }

        private static java.util.logging.Level toJulLevel(Level level) {
            // FATAL also counts as ERROR and maps to SEVERE; DEBUG and TRACE map to FINE.
            if (level.isGreaterOrEqual(Level.ERROR)) {
                return java.util.logging.Level.SEVERE;
            }
            if (level.isGreaterOrEqual(Level.WARN)) {
                return java.util.logging.Level.WARNING;
            }
            if (level.isGreaterOrEqual(Level.INFO)) {
                return java.util.logging.Level.INFO;
            }
            return java.util.logging.Level.FINE;
        }

        @Override
        public void sql(String sql) {
            // SQL text is logged at DEBUG with a prefix, as is the end of a statement in
            // declareSQLEnd.
            log(Level.DEBUG, "SQL: " + sql, null);
        }

        @Override
        public boolean isDebugEnabled() {
            return logger.isDebugEnabled();
        }

        @Override
        public void debug(String info) {
            // The message is already built, so no level test is needed here: log4j drops it when
            // DEBUG is off, though handlers still receive it.
            log(Level.DEBUG, info, null);
        }

        @Override
        public void debug(String format, Object... args) {
            format(Level.DEBUG, null, format, args);
        }

        @Override
        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }

        @Override
        public void info(String info) {
            log(Level.INFO, info, null);
        }

        @Override
        public void info(String format, Object... args) {
            format(Level.INFO, null, format, args);
        }

        @Override
        public void warn(String info) {
            log(Level.WARN, info, null);
        }

        @Override
        public void warn(String format, Object... args) {
            format(Level.WARN, null, format, args);
        }

        @Override
        public void warn(String info, Throwable t) {
            log(Level.WARN, info, t);
        }

        @Override
        public void warn(Throwable t, String format, Object... args) {
            format(Level.WARN, t, format, args);
        }

        @Override
        public void error(String e) {
            log(Level.ERROR, e, null);
        }

        @Override
        public void error(String format, Object... args) {
            format(Level.ERROR, null, format, args);
        }

        @Override
        public void error(String info, Throwable e) {
            log(Level.ERROR, info, e);
        }

        @Override
        public void error(Throwable e, String format, Object... args) {
            format(Level.ERROR, e, format, args);
        }

        @Override
        public void declareSQLEnd(String sql) {
            log(Level.DEBUG, "SQL end: " + sql, null);
        }

        @Override
        public void releaseSession() {
        }

        @Override
        public void addLogHandler(Handler handler) {
            // A null handler is ignored, so log never publishes to null.
            if (handler != null) {
                handlers.add(handler);
            }
        }

        @Override
        public void addLogAppender(LogHandler logAppender) {
            if (logAppender != null) {
                appenders.add(logAppender);
            }
        }

        @Override
        public void removeLogAppender(LogHandler logAppender) {
            appenders.remove(logAppender);
        }

        @Override
        public void close() {
            // Handlers are closed before the lists are cleared; LogManager.shutdown then closes
            // the appenders of the whole log4j hierarchy, not only those of com.fr.
            for (Handler handler : handlers) {
                handler.close();
            }
            handlers.clear();
            appenders.clear();
            LogManager.shutdown();
        }
    }
}
