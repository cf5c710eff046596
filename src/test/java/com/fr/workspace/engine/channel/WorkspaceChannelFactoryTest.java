package com.fr.workspace.engine.channel;

import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.engine.client.FineWorkspaceConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class WorkspaceChannelFactoryTest {

    private Server server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void remoteDesignNeedsTheServersLicence() throws Exception {
        // without a licence file this side grants no function either
        try {
            VT4FR.RemoteDesign.checkSupport();
            fail();
        } catch (RegistEditionException expected) {
        }

        String url = serve("{\"errorCode\":\"" + VT4FR.RemoteDesign + "\"}");
        try {
            FineWorkspaceConnector.getInstance().connect(info(url));
            fail();
        } catch (RegistEditionException expected) {
        }
    }

    @Test
    public void serverThatGrantsRemoteDesignAndATokenIsReached() throws Exception {
        assertTrue(FineWorkspaceConnector.getInstance().testConnection(info(serve("{\"data\":\"true\"}"))));
    }

    private static WorkspaceConnectionInfo info(String url) {
        return new WorkspaceConnectionInfo(url, "user", "secret", null, null);
    }

    /**
     * Starts a remote design server that answers every GET with the given JSON; returns its url.
     */
    private String serve(final String json) throws Exception {
        server = new Server(0);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                resp.getWriter().write(json);
            }
        }), "/remote/design/*");
        server.setHandler(handler);
        server.start();
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }
}
