/*
 * Both entry points run the same server check first: fetch a token for the user, log the server's
 * version, then call validateVT. create then builds an HTTP connector from the URL and certificate
 * settings and wraps it in a channel with a new WorkspaceConnection. testConnection never returns
 * false; it either returns true or throws whatever check throws.
 */
package com.fr.workspace.engine.channel;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.workspace.connect.AuthException;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.engine.channel.http.FunctionalHttpRequest;
import com.fr.workspace.engine.channel.http.HttpWorkspaceChannel;
import com.fr.workspace.engine.channel.http.WorkspaceHttpConnector;

/**
 * Opens the channel to a remote workspace over HTTP, once the server grants remote design and
 * accepts the user.
 */
public class WorkspaceChannelFactory {

    /**
     * Connections the channel of one client keeps open at most.
     */
    private static final int MAX_TOTAL = 20;

    public static boolean testConnection(WorkspaceConnectionInfo info) throws Exception {
        check(info);
        return true;
    }

    public static WorkspaceChannel create(WorkspaceConnectionInfo info) throws Exception {
        check(info);
        // Each call builds its own connector with MAX_TOTAL, so two channels never share one.
        WorkspaceHttpConnector connector = new WorkspaceHttpConnector(info.getUrl(), info.getCertPath(), info.getCertSecretKey(), MAX_TOTAL);
        return new HttpWorkspaceChannel(connector, new WorkspaceConnection());
    }

    /**
     * Asks the server for the user's token, its version and whether its licence grants remote
     * design, in this order. Throws AuthException when the server gives the user no token, and
     * RegistEditionException when the server's licence has no remote design.
     */
    private static void check(WorkspaceConnectionInfo info) throws Exception {
        FunctionalHttpRequest request = new FunctionalHttpRequest(info);
        try {
            // A blank token stops the check before the version is logged or validateVT runs.
            if (StringUtils.isBlank(request.getToken(info))) {
                throw new AuthException();
            }
            FineLoggerFactory.getLogger().info("Remote design server " + info.getUrl() + " version " + request.getServerVersion());
            request.validateVT();
        } finally {
            // finally releases the request whether the check passes or throws.
            request.release();
        }
    }
}
