/*
 * Checks that SessionLocalManager keeps logged SQL and metric times only while a session is bound
 * to the thread, and that releasing the session clears all of it. The expected values below are
 * traced from the logSql and recordSql calls.
 */
package com.fr.web.session;

import com.fr.data.impl.measure.DefaultDBMetric;
import com.fr.stable.web.SessionProvider;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SessionLocalManagerTest {

    @Test
    public void sqlOfTheThreadIsKeptWhileItsSessionIsBound() {
        // A proxy that answers every call with null is enough, since the test only checks that the
        // same object comes back.
        SessionProvider session = (SessionProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SessionProvider.class}, (proxy, method, args) -> null);
        // This SQL is logged before setSession, so the test expects it to be missing from getSql.
        SessionLocalManager.logSql("select 1");
        SessionLocalManager.setSession(session);
        try {
            SessionLocalManager.logSql("select 2;");
            SessionLocalManager.logSql("select 3;");
            DefaultDBMetric first = new DefaultDBMetric();
            first.setCursorTime(10);
            first.setQueryTime(2);
            DefaultDBMetric second = new DefaultDBMetric();
            second.setCursorTime(30);
            SessionLocalManager.recordSql(first);
            SessionLocalManager.recordSql(second);

            assertEquals("select 2;select 3;", SessionLocalManager.getSql());
            // 42 is the sum of the cursor and query times of both metrics: 10 + 2 + 30. The second
            // metric's unset query time adds nothing.
            assertEquals(42, SessionLocalManager.getSqlTime());
            FinePackedException packed = SessionLocalManager.createLogPackedException(new IllegalStateException("x"));
            assertSame(session, packed.getSession());
        } finally {
            // The session is released in finally, so a failed assertion does not leave it bound to
            // this thread for later tests.
            SessionLocalManager.releaseSession();
        }
        assertNull(SessionLocalManager.getSession());
        assertEquals(0, SessionLocalManager.getSqlTime());
        assertEquals("", SessionLocalManager.getSql());
    }
}
