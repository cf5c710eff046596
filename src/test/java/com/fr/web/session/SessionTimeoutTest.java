/*
 * Checks that a pooled session is closed by the checker once the configured dead time passes, and
 * that the recorded reason is served over HTTP. The workspace is checked in to a temp folder and
 * the module tree is parsed from config-store-test.xml. A reminder maps each timeout type to error
 * tips. A Jetty server on a free port sends every request to
 * TimeoutSessionRecorder.writeSessionTimeout. The finally block undoes the setup in reverse order:
 * server, tree, module context, then workspace.
 */
package com.fr.web.session;

import com.fr.config.ServerPreferenceConfig;
import com.fr.general.IOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionInfo;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;
import com.fr.web.core.WebContext;
import com.fr.web.core.SessionPoolManager;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import java.net.URL;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionTimeoutTest {

    @Test
    public void sessionPastItsTimeoutIsClosedAndItsReasonReported() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("session").toFile().getAbsolutePath());
        Module root = ModuleContext.parseRoot("config-store-test.xml");
        // The reminder passes the type's name as the second argument of the tips. This is why the
        // recorded reason can be compared with a type name in the polling loop below.
        TimeoutSessionInfoProvider.setTimeoutSessionInfoReminder(new TimeoutSessionInfoReminder() {
            @Override
            public TimeoutSessionErrorTips getErrorTextByType(TimeoutSessionType type) {
                return new TimeoutSessionErrorTips("Gone", type.name(), "Open it again");
            }
        });
        // Port 0 lets the operating system choose a free port. The real port is read back from the
        // connector when the URLs are built.
        Server server = new Server(0);
        ServletContextHandler handler = new ServletContextHandler();
        // Every path goes to writeSessionTimeout. Its exceptions are wrapped because this doGet is
        // declared to throw only IOException.
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
                try {
                    TimeoutSessionRecorder.writeSessionTimeout(req, res);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
        }), "/*");
        server.setHandler(handler);
        try {
            // The module tree must start before the config and session pool are used.
            root.start();
            server.start();
            // 300 is the dead time the checker compares against. The loop below waits at most 500
            // × 20 ms = 10 s for the checker to act.
            ServerPreferenceConfig.getInstance().setSessionDeadTime(300L);
            // An anonymous session with a fixed title, path and USER parameter, so the namespace
            // lookups below have known answers. The initializer sets id s1, gives the session a
            // WebContext and calls updateTime before it is pooled, so isTimeout is false at first.
            SessionIDInfo session = new SessionIDInfo() {
                {
                    setSessionID("s1");
                    context = new WebContext("127.0.0.1", "chrome", "Sales", this);
                    updateTime();
                }

                @Override
                public WebContextProvider getWebContext() {
                    return context;
                }

                @Override
                public String getWebTitle() {
                    return "Sales";
                }

                @Override
                public String getRelativePath() {
                    return "/view";
                }

                @Override
                public Object getParameterValue(String name) {
                    return "USER".equals(name) ? "ann" : null;
                }

                @Override
                public Object resolveVariable(Object name, CalculatorProvider calculator) {
                    return "resolved " + name;
                }
            };
            SessionPoolManager.addSessionIDInfor(session);
            assertFalse(session.isTimeout());
            // The namespace resolves the pooled session s1: sessionID, the $user parameter and the
            // remote address. The test expects the address as localhost, although the context was
            // built with 127.0.0.1. Any other name falls back to resolveVariable.
            NameSpace names = SessionIDInfo.asNameSpace("s1");
            assertEquals("s1", names.getVariable("sessionID", null));
            assertEquals("ann", names.getVariable("$user", null));
            assertEquals("localhost", names.getVariable(SessionInfo.REMOTEADDRESS, null));
            assertEquals("resolved x", names.getVariable("x", null));
            // closed by the checker once its dead time has passed, then recorded with its reason
            for (int i = 0; i < 500 && !"LIFECYCLE_END".equals(TimeoutSessionRecorder.getErrorText("s1").getReason()); i++) {
                Thread.sleep(20);
            }
            assertTrue(session.isTimeout());
            // Once timed out, the session is gone from the pool, so the lookup gives null.
            assertNull(SessionPoolManager.getSessionIDInfor("s1", SessionProvider.class));
            // Built from the connector's bound port, because the server was asked for port 0.
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/?sessionID=";
            // With __format__=json, the recorded reason for s1 comes back as a JSON error. s2 was
            // never recorded, so its HTML page shows the DEFAULT type.
            assertEquals("{\"errorCode\":\"11300008\",\"errorMsg\":\"Session is timeout\",\"data\":{\"message\":\"session\",\"exception\":\"LIFECYCLE_END\"}}",
                    IOUtils.inputStream2String(new URL(base + "s1&__format__=json").openStream(), "UTF-8"));
            assertTrue(IOUtils.inputStream2String(new URL(base + "s2").openStream(), "UTF-8").contains("<p>DEFAULT</p>"));
        } finally {
            server.stop();
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
