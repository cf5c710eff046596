/*
 * Makes one-off calls to a remote design server through its own connector, whose pool is capped at
 * two connections. It can fetch a token using the stored user name and password, read the server
 * version, or check the remote design edition flag. Call release when finished so that the
 * connector's pool is closed.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.stable.AssistUtils;
import com.fr.workspace.connect.WorkspaceConnectionInfo;

import java.util.HashMap;
import java.util.Map;

public class FunctionalHttpRequest {

    private WorkspaceHttpConnector connector;

    public FunctionalHttpRequest(WorkspaceConnectionInfo connectionInfo) throws Exception {
        connector = new WorkspaceHttpConnector(connectionInfo.getUrl(), connectionInfo.getCertPath(), connectionInfo.getCertSecretKey(), 2);
    }

    public String getToken(WorkspaceConnectionInfo connectionInfo) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // A null user name or password makes URLEncoder throw inside the connector, which logs the
        // error and returns the empty JSON object.
        params.put("username", connectionInfo.getUserName());
        params.put("password", connectionInfo.getPassword());
        return connector.get("/token", params).getString("data");
    }

    public String getServerVersion() throws Exception {
        return connector.get("/version").getString("data");
    }

    public void validateVT() {
        JSONObject result = connector.get("/vt");
        String data = result.optString("data");
        // Any value other than the exact string "true" is treated as the edition not allowing
        // remote design, including an absent field from an empty failure reply.
        if (!AssistUtils.equals(data, "true")) {
            //VT
            throw new RegistEditionException(VT4FR.RemoteDesign);
        }
    }

    public void release() {
        if (connector != null) {
            connector.close();
        }
    }
}
