/*
 * A loopback HTTP server sends every path under the controller prefix to answer, which dispatches
 * on the rest of the path; start must run before stop, and start publishes the bound port through
 * WorkspaceServerContext.
 */
package com.fr.workspace.server;

import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;
import com.fr.rpc.serialization.InvocationSerializer;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.serialization.SerializerHelper;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.base.WorkspaceConstants;
import com.fr.workspace.engine.base.FineObjectPool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in (stubs/) for the remote design server, the server side of {@code /remote/design/*}
 * that a remote workspace ({@code FineWorkspaceConnector}) reaches; it is not part of the sources.
 * It listens on 127.0.0.1 for the workspace of this process and answers: a token for its one
 * account, the version of the RPC objects this side offers, whether this side's licence grants
 * remote design ({@link VT4FR}; without a licence it never does), and the channel requests, run on
 * the objects of {@link FineObjectPool} with the project's own serializers.
 */
public class RemoteDesignServer {

    private final String userName;
    private final String password;
    private HttpServer server;

    public RemoteDesignServer(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * @param port 0 for a free port
     * @return the port it listens on
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(WorkspaceConstants.CONTROLLER_PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        WorkspaceServerContext.setPort(server.getAddress().getPort());
        return WorkspaceServerContext.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(WorkspaceConstants.CONTROLLER_PREFIX.length());
        if (WorkspaceConstants.CONTROLLER_CHANNEL.equals(path)) {
            send(exchange, channel(IOUtils.inputStream2Bytes(exchange.getRequestBody())));
        } else if (WorkspaceConstants.CONTROLLER_TOKEN.equals(path)) {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            boolean known = userName.equals(params.get(WorkspaceConstants.USERNAME))
                    && password.equals(params.get(WorkspaceConstants.PASSWORD));
            // Unknown credentials get an empty token rather than an error status, and each request
            // gets a fresh random UUID that is never stored.
            sendData(exchange, known ? UUID.randomUUID().toString() : StringUtils.EMPTY);
        } else if (WorkspaceConstants.CONTROLLER_VERSION.equals(path)) {
            sendData(exchange, WorkContext.getVersion());
        } else if (WorkspaceConstants.VT.equals(path)) {
            sendData(exchange, String.valueOf(VT4FR.RemoteDesign.isSupport()));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /**
     * Runs the call on the object this side serves for the called type; what it returns or throws
     * goes back as the result.
     */
    private static byte[] channel(byte[] request) throws Exception {
        Invocation invocation = SerializerHelper.deserialize(request, InvocationSerializer.getDefault());
        Class<?> type = invocation.getMethod().getDeclaringClass();
        Object target = FineObjectPool.getInstance().getLocalPool().get(type);
        FineResult result = new FineResult();
        if (target == null) {
            result.setException(new UnsupportedOperationException("No " + type.getName() + " served"));
        } else {
            try {
                // Reflection wraps whatever the target throws in InvocationTargetException, so its
                // cause is returned to let the caller see the original exception.
                result.setResult(invocation.getMethod().invoke(target, invocation.getParams()));
            } catch (InvocationTargetException e) {
                result.setException(e.getCause());
            }
        }
        return SerializerHelper.serialize((Result) result, ResultSerializer.getDefault());
    }

    /**
     * The connector encodes each value before its URI builder encodes the query, so values are
     * decoded twice.
     */
    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    // A value sent as %2541 decodes first to %41 and then to A; keys are decoded
                    // only once.
                    String value = URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void sendData(HttpExchange exchange, String data) throws IOException {
        send(exchange, JSONObject.create().put(WorkspaceConstants.RESPONSE_DATA, data).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
