/*
 * Binds the current session, an SQL text buffer and a list of SQL metrics to the calling thread.
 * setSession creates fresh buffers and releaseSession clears all three, so calls are meant to come
 * in that pair. logSql and recordSql silently drop data on a thread where no session was set.
 */
package com.fr.web.session;

import com.fr.measure.metric.DBMetric;
import com.fr.stable.web.SessionProvider;

import java.util.ArrayList;
import java.util.List;

public class SessionLocalManager {

    /**
     * Holds the session for the current thread only; other threads see their own value or null.
     */
    private static final ThreadLocal<SessionProvider> SESSION_PROVIDER_THREAD_LOCAL
            = new ThreadLocal<SessionProvider>();
    // 按线程记录提交的SQL，其他线程的sql信息不会记录在这里
    private static final ThreadLocal<StringBuilder> SQL_THREAD_LOCAL = new ThreadLocal<StringBuilder>();
    // SQL统计信息
    private static final ThreadLocal<List<DBMetric>> SQL_LOCAL = new ThreadLocal<List<DBMetric>>();


    public static SessionProvider getSession() {
        return SESSION_PROVIDER_THREAD_LOCAL.get();
    }

    public static void setSession(SessionProvider session) {
        SESSION_PROVIDER_THREAD_LOCAL.set(session);
        // Fresh buffers on each setSession discard any SQL text and metrics left from earlier work
        // on this thread.
        SQL_THREAD_LOCAL.set(new StringBuilder());
        SQL_LOCAL.set(new ArrayList<DBMetric>());
    }

    public static void releaseSession() {
        // Without these removals the values stay attached to the thread, and a pooled thread would
        // carry them into its next task.
        SESSION_PROVIDER_THREAD_LOCAL.remove();
        SQL_THREAD_LOCAL.remove();
        SQL_LOCAL.remove();
    }

    /**
     * 将exception包装成一个带有当前SessionProvider绑定的异常信息
     *
     * @param e 需要封装成可以记录日志异常的异常信息
     * @return 封装后的异常
     */
    public static FinePackedException createLogPackedException(Exception e) {
        if (e == null) {
            // A null exception gives null; otherwise the wrapper captures the thread's session,
            // which may be null.
            return null;
        }
        return new FinePackedException(e, getSession());
    }

    /**
     * 记录Sql信息
     *
     * @param strSql 提交的写Sql
     */
    public static void logSql(String strSql) {
        StringBuilder sqlSb = SQL_THREAD_LOCAL.get();
        // Does nothing when setSession has not run on this thread.
        if (sqlSb != null) {
            sqlSb.append(strSql);
        }
    }

    /**
     * 取得线程缓存的sql,没有时返回空串
     */
    @Deprecated
    public static String getSql() {
        StringBuilder sb = SQL_THREAD_LOCAL.get();
        return sb != null ? sb.toString() : "";
    }

    /**
     * 取得线程累计的sql耗时,没有时返回0
     */
    public static long getSqlTime() {
        List<DBMetric> metrics = SQL_LOCAL.get();
        if (metrics == null) {
            // Sums each metric's SQL time. Example: metrics of 30 ms and 12 ms give 42.
            return 0;
        }
        long sqlTime = 0;
        for (DBMetric metric : metrics) {
            sqlTime += metric.getSqlTime();
        }
        return sqlTime;
    }

    public static List<DBMetric> getSqlMetric() {
        List<DBMetric> metrics = SQL_LOCAL.get();
        if (metrics == null) {
            // Without a bound list, a new unbound list is returned, so additions to it are not
            // recorded.
            return new ArrayList<DBMetric>();
        }
        return metrics;
    }

    public static void recordSql(DBMetric metric) {
        List<DBMetric> dbMetrics = SQL_LOCAL.get();
        // Metrics are dropped when no list is bound to the thread.
        if (dbMetrics != null) {
            dbMetrics.add(metric);
        }
    }
}
