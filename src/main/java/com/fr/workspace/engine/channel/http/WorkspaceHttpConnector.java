/*
 * Talks to a remote design server over HTTP or HTTPS using a pooled Apache HTTP client. Each call
 * builds a URI from the base url, "/remote/design" and a path, runs it through a client on the
 * shared pool, and then closes the response. get parses the reply as JSON, and request posts raw
 * bytes to "/channel". Both log most failures and return an empty result; get is the exception and
 * rethrows edition and unknown-host errors. close shuts the pool, so calls made afterwards fail
 * and fall back to their empty results.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.client.utils.URIBuilder;
import com.fr.third.org.apache.http.config.Registry;
import com.fr.third.org.apache.http.config.RegistryBuilder;
import com.fr.third.org.apache.http.conn.socket.ConnectionSocketFactory;
import com.fr.third.org.apache.http.conn.socket.PlainConnectionSocketFactory;
import com.fr.third.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.fr.third.org.apache.http.entity.BasicHttpEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import com.fr.third.org.apache.http.ssl.SSLContextBuilder;
import com.fr.third.org.apache.http.ssl.SSLContexts;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WorkspaceHttpConnector {

    private final String host;
    private final String certPath;
    private final String certSecretKey;
    /**
     * Shared by every client that getClient builds, so connections are reused across calls and are
     * all closed together.
     */
    private final PoolingHttpClientConnectionManager pool;

    /**
     * maxTotal caps the open connections across all routes; url is stored unchanged and every path
     * is appended to it.
     */
    public WorkspaceHttpConnector(String url, String certPath, String certSecretKey, int maxTotal) throws Exception {
        this.host = url;
        this.certPath = certPath;
        this.certSecretKey = certSecretKey;
        pool = initConnectionPool(maxTotal);
    }

    private PoolingHttpClientConnectionManager initConnectionPool(int maxTotal) throws Exception {
        SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(getSSLContext());
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("https", sslSF)
            .register("http", new PlainConnectionSocketFactory())
            .build();
        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager(registry);
        poolingHttpClientConnectionManager.setMaxTotal(maxTotal);
        // The per-route limit of 20 exceeds the maxTotal of 2 passed by FunctionalHttpRequest, so
        // in that case the total cap is what bounds connections.
        poolingHttpClientConnectionManager.setDefaultMaxPerRoute(20);
        return poolingHttpClientConnectionManager;
    }

    private SSLContext getSSLContext() throws Exception {
        SSLContext sslContext;
        // A key store is loaded only when both the path and its password are non-blank; otherwise
        // https URLs use the default SSL context.
        if (!StringUtils.isBlank(certPath) && !StringUtils.isBlank(certSecretKey)) {  //https
            try {
                // 证书
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                FileInputStream certStream = new FileInputStream(new File(certPath));
                try {
                    trustStore.load(certStream, certSecretKey.toCharArray());
                } finally {
                    certStream.close();
                }
                SSLContextBuilder sslContextBuilder = SSLContexts.custom()
                    .loadTrustMaterial(trustStore, null);
                sslContext = sslContextBuilder.build();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                // Logged and rethrown so that a bad certificate file or password makes the
                // connector's construction fail.
                throw e;
            }
        } else { //http
            sslContext = SSLContexts.createDefault();
        }
        return sslContext;
    }

    private CloseableHttpClient getClient() {
        // Each call builds a new client around the shared pool; the sockets live in the pool, so
        // reuse happens there.
        return HttpClients.custom().setConnectionManager(pool).build();
    }

    public JSONObject get(String path) {
        return this.get(path, null);
    }

    public JSONObject get(String url, Map<String, String> params) {
        // Starts as the empty JSON object, which callers receive for every failure that is not
        // rethrown below.
        JSONObject result = JSONObject.EMPTY;
        CloseableHttpResponse response = null;
        try {
            HttpGet httpGet = new HttpGet(buildURI(url, params));
            response = getClient().execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                String content = EntityUtils.toString(response.getEntity());
                result = new JSONObject(content);
                // A 200 reply can still carry an error code; when it matches the remote design
                // edition code, the edition exception is thrown and passed through by the
                // dedicated catch below.
                if (ComparatorUtils.equals(VT4FR.RemoteDesign.toString(), result.optString("errorCode"))) {
                    //VT
                    throw new RegistEditionException(VT4FR.RemoteDesign);
                }
            } else {
                // A non-200 status throws here, but the generic catch below logs it and the method
                // then returns the empty object.
                throw new RuntimeException("Server no response by url " + host);
            }
        } catch (UnknownHostException t) {
            // An unresolvable host is the one I/O failure reported to the caller instead of being
            // logged.
            throw new RuntimeException("Server no response by url " + host);
        } catch (RegistEditionException e) {
            //VT
            throw e;
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
        } finally {
            // Closing the response returns its connection to the pool; without this the
            // two-connection pool used by FunctionalHttpRequest would run out.
            ResourceIOUtils.close(response);
        }
        return result;
    }

    private URI buildURI(String path, Map<String, String> params) throws URISyntaxException, UnsupportedEncodingException {
        String uri = host + "/remote/design" + path;
        URIBuilder builder = new URIBuilder(uri);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParameter(entry.getKey(), encode(entry.getValue()));
            }
        }
        return builder.build();
    }

    private String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public byte[] request(byte[] input) {
        CloseableHttpResponse response = null;
        try {
            // Posts to the base url followed by "/remote/design/channel", with the input bytes as
            // the body.
            HttpPost request = new HttpPost(buildURI("/channel", null));
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(new ByteArrayInputStream(input));
            request.setEntity(entity);
            response = getClient().execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is read fully here, before the finally block closes the response.
                return IOUtils.inputStream2Bytes(response.getEntity().getContent());
            } else {
                throw new RuntimeException("Server no response");
            }
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t.getMessage(), t);
            // Every failure, including a non-200 status, ends here, so callers get an empty array
            // instead of an exception.
            return new byte[0];
        } finally {
            ResourceIOUtils.close(response);
        }
    }

    public void close() {
        pool.close();
    }
}
