package com.fr.base.top;

import com.fr.base.top.impl.BaseMarketApiResponse;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (stubs/) for the maker's cloud services, which are not rebuilt: a plain HTTP server on
 * 127.0.0.1 for the passport sign-in, the market's service tokens and the SMS methods. It knows
 * only the accounts that {@link #addAccount} gives it; no account has bought the SMS service until
 * a caller's own {@link #grantSMS} says so, and no SMS balance is ever bought, so every send is
 * answered as failed. {@link #kinds()} gives the lines of the workspace's
 * {@code config/cloud.properties} that point the cloud center at it.
 */
public class CloudStandInServer {

    private static final int USERNAME_NOT_EXIST = -1;
    private static final int PASSWORD_ERROR = -2;

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> uids = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> smsKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> smsSecrets = new ConcurrentHashMap<String, String>();

    public CloudStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/passport/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String name = form.get("username");
                String expected = name == null ? null : passwords.get(name);
                String reply = expected == null ? item(USERNAME_NOT_EXIST)
                        : !expected.equals(form.get("password")) ? item(PASSWORD_ERROR)
                        : item(uids.get(name)) + item(name) + item(expected);
                answer(exchange, "<list>" + reply + "</list>", Charset.forName("GBK"));
            }
        });
        server.createContext("/sms/app", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String name = form.get("username");
                boolean signedIn = name != null && form.get("password") != null && form.get("password").equals(passwords.get(name));
                if (!signedIn || !smsSecrets.containsKey(name)) {
                    answer(exchange, failed(signedIn ? "The SMS service has not been bought" : "Unknown account"));
                    return;
                }
                JSONObject data = JSONObject.create().put(BaseMarketApiResponse.RES_APP_KEY, smsKeys.get(name))
                        .put(BaseMarketApiResponse.RES_APP_SECRET, smsSecrets.get(name));
                answer(exchange, JSONObject.create().put(BaseMarketApiResponse.RES_STATUS, BaseMarketApiResponse.RES_STATUS_SUCCESS)
                        .put(BaseMarketApiResponse.RES_DATA, data).toString());
            }
        });
        server.createContext("/sms/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String secret = secretOf(form.get(MarketApiClient.APP_KEY));
                if (secret == null || !MarketApiClient.sign(form, secret).equals(form.get(MarketApiClient.SIGN))) {
                    answer(exchange, failed("Unknown app key or bad signature"));
                } else if ("SMSInfo".equals(form.get(MarketApiClient.METHOD))) {
                    JSONObject data = JSONObject.create().put("balance", 0).put("testSMSNum", 0)
                            .put("public_tpl", JSONArray.create()).put("private_tpl", JSONArray.create()).put("sign", JSONArray.create());
                    answer(exchange, JSONObject.create().put(BaseMarketApiResponse.RES_STATUS, BaseMarketApiResponse.RES_STATUS_SUCCESS)
                            .put(BaseMarketApiResponse.RES_DATA, data).toString());
                } else {
                    answer(exchange, failed("The SMS balance is 0"));
                }
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CloudStandInServer server = new CloudStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.kinds().list(System.out);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String username, String password) {
        passwords.put(username, password);
        uids.put(username, uids.size() + 1);
    }

    public void grantSMS(String username) {
        smsKeys.put(username, UUID.randomUUID().toString());
        smsSecrets.put(username, UUID.randomUUID().toString());
    }

    public Properties kinds() {
        String base = "http://127.0.0.1:" + getPort();
        Properties kinds = new Properties();
        kinds.setProperty("passport_login", base + "/passport/login");
        kinds.setProperty("sms_app", base + "/sms/app");
        for (String kind : new String[]{"sms_send", "sms_test", "batch_sms_send", "sms_info"}) {
            kinds.setProperty(kind, base + "/sms/api");
        }
        return kinds;
    }

    private String secretOf(String appKey) {
        for (Map.Entry<String, String> entry : smsKeys.entrySet()) {
            if (entry.getValue().equals(appKey)) {
                return smsSecrets.get(entry.getKey());
            }
        }
        return null;
    }

    private static String item(Object value) {
        return "<item>" + value + "</item>";
    }

    private static String failed(String msg) {
        return JSONObject.create().put(BaseMarketApiResponse.RES_STATUS, BaseMarketApiResponse.RES_STATUS_FAILED)
                .put(BaseMarketApiResponse.RES_MSG, msg).toString();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        answer(exchange, text, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String text, Charset charset) throws IOException {
        byte[] bytes = text.getBytes(charset);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
