/*
 * Calls market methods over HTTP. execute checks the request, merges its parameters with the app
 * key and the method name, signs them with an HMAC-SHA256 keyed by the app secret, posts them as a
 * UTF-8 form and stores the reply text in a new instance of the request's response class.
 * fetchServiceToken uses the same post to exchange the passport user name and password for a
 * MarketServiceToken. sign and post are static so that other callers can use them too.
 */
package com.fr.base.top;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.BaseMarketApiResponse;
import com.fr.config.MarketConfig;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.http.NameValuePair;
import com.fr.third.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.message.BasicNameValuePair;
import com.fr.third.org.apache.http.util.EntityUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls the methods of the market with the app key and secret of one of its services: each
 * request is posted as a form, signed with the secret, to the address the cloud center gives.
 */
public class MarketApiClient {

    public static final String APP_KEY = "app_key";
    public static final String METHOD = "method";
    public static final String SIGN = "sign";

    /**
     * The key is sent as app_key on every request; the secret is used only to compute the
     * signature.
     */
    private final String appKey;
    private final String appSecret;

    public MarketApiClient(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public <T> T execute(BaseMarketApiRequest<T> request) throws ApiException {
        // check runs first, so an invalid request throws ApiException before any parameter is
        // built or sent.
        request.check();
        // Copying into a TreeMap leaves the request's own map unchanged. The app_key, method and
        // sign entries then overwrite any parameter of the same name from the request.
        Map<String, String> params = new TreeMap<String, String>(request.getParams());
        params.put(APP_KEY, appKey);
        params.put(METHOD, request.getApiMethodName());
        // The signature is added last, and sign skips any existing sign entry, so the signature
        // covers every other parameter, including app_key and method.
        params.put(SIGN, sign(params, appSecret));
        try {
            // The response class needs an accessible no-argument constructor and must implement
            // MarketApiResponse for the cast. A reflective failure becomes an ApiException, just
            // as a network failure does.
            T response = request.getResponseClass().newInstance();
            ((MarketApiResponse) response).setResponse(post(request.getRequestUrl(), params, StandardCharsets.UTF_8.name()));
            return response;
        } catch (IOException e) {
            throw new ApiException(e.getMessage());
        } catch (ReflectiveOperationException e) {
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * Asks the market for the token of a service for the passport account this server is bound
     * to; the token is not available when the account has not got the service.
     */
    public static MarketServiceToken fetchServiceToken(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // The user name and password are read from MarketConfig on every call and sent as form
        // fields.
        params.put("username", MarketConfig.getInstance().getBbsUsername());
        params.put("password", MarketConfig.getInstance().getBbsPassword());
        try {
            JSONObject res = JSONFactory.createJSON(JSON.OBJECT, post(url, params, StandardCharsets.UTF_8.name()));
            JSONObject data = res.optJSONObject(BaseMarketApiResponse.RES_DATA);
            // Success needs both the success status and a data object; in any other case the
            // reply's message is logged.
            if (BaseMarketApiResponse.RES_STATUS_SUCCESS.equals(res.optString(BaseMarketApiResponse.RES_STATUS)) && data != null) {
                return new MarketServiceToken(data.optString(BaseMarketApiResponse.RES_APP_KEY), data.optString(BaseMarketApiResponse.RES_APP_SECRET));
            }
            FineLoggerFactory.getLogger().error(res.optString(BaseMarketApiResponse.RES_MSG));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Every failure path, including a missing address or a reply that cannot be parsed, ends
        // here with a token whose key and secret are empty, so isAvailable reports it as
        // unavailable.
        return new MarketServiceToken(StringUtils.EMPTY, StringUtils.EMPTY);
    }

    /**
     * The hex HMAC-SHA256 of the parameters, in the order of their names, as name=value&...
     */
    public static String sign(Map<String, String> params, String secret) {
        // The signed text is the name=value pairs in name order, each followed by &, so a trailing
        // & is kept; for example, {method=m, app_key=k} signs app_key=k&method=m&.
        StringBuilder text = new StringBuilder();
        // A fresh TreeMap sorts the names even when the caller's map is unordered.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!SIGN.equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The secret's UTF-8 bytes are the HMAC key. A null secret throws NullPointerException
            // here, which is wrapped like every other failure in this block.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lower-case hex digits, so the 32-byte digest gives a
                // 64-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers of execute see them outside
            // ApiException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the parameters as a UTF-8 form and reads the reply body in the charset given.
     */
    public static String post(String url, Map<String, String> params, String charset) throws IOException {
        // An empty address fails before any connection is made, as an IOException that execute
        // turns into an ApiException and fetchServiceToken logs.
        if (StringUtils.isEmpty(url)) {
            throw new IOException("No address is set for this service");
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        HttpPost post = new HttpPost(url);
        // The form is always encoded as UTF-8; the charset argument is used only to decode the
        // reply.
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        // A new default client is made on every call. try-with-resources closes the response and
        // then the client, even when reading the reply throws.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            return EntityUtils.toString(response.getEntity(), charset);
        }
    }
}
