/*
 * Keeps open sessions in a concurrent map by id. On every add, and on every lookup that finds a
 * session, it queues a timeout task for that id on one checker thread, which is started when the
 * class is first used. Each task carries the dead time read from ServerPreferenceConfig at that
 * moment, not a value cached once.
 */
package com.fr.web.core;

import com.fr.config.ServerPreferenceConfig;
import com.fr.stable.web.SessionProvider;
import com.fr.web.session.CheckSessionTimeOutTask;
import com.fr.web.session.ExecuteCheckSessionTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open sessions of the server by id. A session that is not asked for within the session dead
 * time of ServerPreferenceConfig is closed, and its id recorded as past its lifecycle.
 */
public class SessionPoolManager {

    private static final Map<String, SessionProvider> SESSIONS = new ConcurrentHashMap<String, SessionProvider>();

    private static final ExecuteCheckSessionTask CHECK_SESSION_TASK = new ExecuteCheckSessionTask();

    static {
        Thread checker = new Thread(CHECK_SESSION_TASK, "CheckSessionTimeOut");
        // As a daemon, the checker does not keep the JVM alive.
        checker.setDaemon(true);
        checker.start();
    }

    /**
     * Opens the session: it is kept under its id until it times out or is closed.
     */
    public static void addSessionIDInfor(SessionProvider session) {
        // ConcurrentHashMap rejects a null id, and an id that is already present is replaced by
        // the new session.
        SESSIONS.put(session.getSessionID(), session);
        checkTimeout(session.getSessionID());
    }

    /**
     * @return the open session of the id when it is of the type, else null; finding it puts its
     * timeout off
     */
    public static <T> T getSessionIDInfor(String sessionID, Class<T> type) {
        SessionProvider session = sessionID == null ? null : SESSIONS.get(sessionID);
        // isInstance is false for null, so a null id, an unknown id or a session of another type
        // all give null without queuing a task.
        if (!type.isInstance(session)) {
            return null;
        }
        checkTimeout(sessionID);
        return type.cast(session);
    }

    public static void closeSession(String sessionID) {
        SESSIONS.remove(sessionID);
    }

    private static void checkTimeout(String sessionID) {
        CHECK_SESSION_TASK.addTask(new CheckSessionTimeOutTask(sessionID, ServerPreferenceConfig.getInstance().getSessionDeadTime()));
    }
}
