/*
 * Tracks one SessionFactory, the creation option it was built with, and the sessions open on it,
 * each mapped to the stack trace of where it was opened. Counting and the trace snapshot share one
 * lock.
 */
package com.fr.stable.db.session;

import com.fr.stable.db.option.DBCreationOption;
import com.fr.third.org.hibernate.SessionFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 一个SessionFactory和在它上面打开的会话
 */
public class SessionFactoryItem {

    private final SessionFactory sessionFactory;
    private final DBCreationOption creationOption;
    /**
     * 会话到创建它的调用栈
     */
    private final Map<DBSession, String> sessions = new IdentityHashMap<DBSession, String>();

    public SessionFactoryItem(SessionFactory sessionFactory, DBCreationOption creationOption) {
        this.sessionFactory = sessionFactory;
        this.creationOption = creationOption;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public DBCreationOption getCreationOption() {
        return creationOption;
    }

    public synchronized int getSessionCount() {
        return sessions.size();
    }

    public synchronized Set<String> getSessionStackTrace() {
        // A copy held as a set, so sessions opened from the same call site show as one trace.
        return new HashSet<String>(sessions.values());
    }

    public synchronized int increaseSessionCount(DBSession session) {
        StringWriter trace = new StringWriter();
        // A Throwable that is never thrown records the caller's stack; the map is keyed by
        // identity, so adding the same session again replaces its trace without raising the count.
        new Throwable().printStackTrace(new PrintWriter(trace));
        sessions.put(session, trace.toString());
        return sessions.size();
    }

    public synchronized int decreaseSessionCount(DBSession session) {
        // Removing a session that was never added leaves the count as it was.
        sessions.remove(session);
        return sessions.size();
    }
}
