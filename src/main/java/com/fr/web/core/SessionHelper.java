/*
 * Keeps a running total of message sizes for each session. collectMessage finds the current
 * session ID through the name space that Calculator saved and adds to that session's counter.
 * getCellCount reads the total, and remove discards it.
 */
package com.fr.web.core;

import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionHelper {
    private static Map<String, AtomicInteger> sessionHelper = new ConcurrentHashMap<String, AtomicInteger>(500);

    public static void collectMessage(int messageSize) {
        NameSpace ns = Calculator.getSavedSessionNameSpace();
        // The call is a no-op when there is no saved name space or no session ID in it.
        if (ns == null) {
            return;
        }
        String sessionID = (String) ns.getVariable(SessionInfo.SESSIONID, null);
        if (sessionID == null) {
            return;
        }
        AtomicInteger at = sessionHelper.get(sessionID);
        if (at == null) {
            // The check inside the class lock stops two threads creating the first counter for the
            // same session from replacing each other's. For example, calls of 10 and then 5 leave
            // the total at 15.
            synchronized (SessionHelper.class) {
                if ((at = sessionHelper.get(sessionID)) == null) {
                    sessionHelper.put(sessionID, new AtomicInteger(messageSize));
                } else {
                    at.addAndGet(messageSize);
                }
            }
        } else {
            at.addAndGet(messageSize);
        }

    }

    public static long getCellCount(String sessionID) {
        AtomicInteger at = sessionHelper.get(sessionID);
        // An unknown session reports 0 rather than null.
        if (at == null) {
            return 0;
        }
        return at.get();
    }

    public static void remove(String sessionID) {
        sessionHelper.remove(sessionID);
    }
}
