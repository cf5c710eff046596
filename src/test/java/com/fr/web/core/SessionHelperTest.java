/*
 * Checks that SessionHelper adds message counts to the session whose id the thread's saved
 * namespace gives, and that remove drops that total.
 */
package com.fr.web.core;

import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class SessionHelperTest {

    @Test
    public void messagesAreCountedForTheSessionOfTheThread() {
        // Counted before any namespace is set, so these 5 belong to no session and the total below
        // is 5 + 7 = 12.
        SessionHelper.collectMessage(5);
        Calculator.putThreadSavedNameSpace((NameSpace) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NameSpace.class}, (proxy, method, args) -> args[0] == SessionInfo.SESSIONID ? "s1" : null));
        try {
            SessionHelper.collectMessage(5);
            SessionHelper.collectMessage(7);
            assertEquals(12, SessionHelper.getCellCount("s1"));
            SessionHelper.remove("s1");
            assertEquals(0, SessionHelper.getCellCount("s1"));
        } finally {
            // Cleared in finally so the namespace does not stay on this thread for other tests.
            Calculator.putThreadSavedNameSpace(null);
        }
    }
}
