/*
 * Declares a logging facade not tied to a specific logging framework, with level checks, plain and
 * formatted messages, messages with throwables, SQL statement hooks, session release, handler and
 * appender registration, and close.
 */
package com.fr.log;

import java.util.logging.Handler;

/**
 * 描述: 不指定日志框架
 *
 */
public interface FineLoggerProvider {

    void sql(String sql);

    boolean isDebugEnabled();

    void debug(String info);

    void debug(String format, Object... args);

    boolean isInfoEnabled();

    void info(String info);

    void info(String format, Object... args);

    void warn(String info);

    void warn(String format, Object... args);

    void warn(String info, Throwable t);

    void warn(Throwable t, String format, Object... args);

    void error(String e);

    void error(String format, Object... args);

    void error(String info, Throwable e);

    void error(Throwable e, String format, Object... args);

    void declareSQLEnd(String sql);

    void releaseSession();

    /**
     * Takes a java.util.logging Handler, while the appender methods take this package's LogHandler
     * type.
     */
    void addLogHandler(Handler Handler);


    void addLogAppender(LogHandler logAppender);


    void removeLogAppender(LogHandler logAppender);


    /**
     * 关闭当前环境
     */
    void close();

}
