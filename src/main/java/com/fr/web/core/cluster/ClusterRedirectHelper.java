/*
 * Forwards an incoming servlet request to another cluster node and copies that node's reply back
 * into the servlet response. tryRedirectToNode turns a node ID into that node's servlet base URL
 * through ClusterStatusHelper and passes it to tryRedirect. tryRedirect builds an HttpClient
 * request with the same method, copies the headers, rebuilds the target URI and body, runs the
 * request, then writes the status, headers and entity into res. Every client built here draws from
 * one static pooled connection manager. Returning false means nothing was forwarded or written.
 */
package com.fr.web.core.cluster;

import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.org.apache.http.Header;
import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.HttpEntityEnclosingRequest;
import com.fr.third.org.apache.http.HttpResponse;
import com.fr.third.org.apache.http.client.HttpClient;
import com.fr.third.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.fr.third.org.apache.http.client.methods.HttpDelete;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.client.methods.HttpHead;
import com.fr.third.org.apache.http.client.methods.HttpPatch;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.client.methods.HttpPut;
import com.fr.third.org.apache.http.client.methods.HttpRequestBase;
import com.fr.third.org.apache.http.client.methods.HttpUriRequest;
import com.fr.third.org.apache.http.entity.ByteArrayEntity;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import com.fr.third.org.apache.http.message.BasicNameValuePair;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClusterRedirectHelper {

    /**
     * Shared by all calls and threads; each call builds a new HttpClient, but sockets come from
     * and go back to this pool.
     */
    private static PoolingHttpClientConnectionManager clientConnectionManager = new PoolingHttpClientConnectionManager();

    static {
        clientConnectionManager.setMaxTotal(200);
        clientConnectionManager.setDefaultMaxPerRoute(100);
    }

    public static boolean tryRedirectToNode(String nodeID, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // A null ID or this node's own ID means the request is served locally, so res is left
        // untouched.
        if (nodeID == null || nodeID.equals(ClusterStatusHelper.getCurrentNodeId())) {
            return false;
        }
        String redirectUrl = ClusterStatusHelper.getServletUrl(nodeID);
        return tryRedirect(redirectUrl, req, res);
    }

    // 这个方法传进来的url一定是http://192.168.0.1:10000/webroot/decision这样的.
    static boolean tryRedirect(String url, HttpServletRequest req, HttpServletResponse res) throws
            Exception {
        HttpClient httpClient = HttpClients.custom().setConnectionManager(clientConnectionManager).build();
        HttpRequestBase request = createHttpRequestBase(req.getMethod());
        // 参数解析顺序一定是header-->params-->body
        parseHeaders(request, req);
        // getParameterMap merges query and form-body parameters, so on this path the URI omits the
        // query string; otherwise those parameters would be sent twice.
        if (isNeedToParseBodyUsingParameters(req) && request instanceof HttpEntityEnclosingRequest) {
            parseParams(url, request, req, false);
            parseBodyUsingParameters(request, req);
        } else {
            parseParams(url, request, req, true);
            parseBody(request, req);
        }
        FineLoggerFactory.getLogger().debug("try redirect: " + request.getRequestLine());
        HttpResponse resp = httpClient.execute(request);
        // Headers are added rather than set, so a repeated header such as Set-Cookie keeps every
        // value.
        for (Header header : resp.getAllHeaders()) {
            res.addHeader(header.getName(), header.getValue());
        }
        res.setStatus(resp.getStatusLine().getStatusCode());
        HttpEntity entity = resp.getEntity();
        try {
            if (entity != null) {
                entity.writeTo(res.getOutputStream());
            }
        } finally {
            // The finally block commits status and headers even if writing the entity fails, and
            // consume releases the pooled connection; consume returns at once on a null entity.
            res.flushBuffer();
            EntityUtils.consume(entity);
        }
        return true;
    }

    private static void parseParams(String url, HttpRequestBase base, HttpServletRequest req, boolean useQuery) throws Exception {
        String uri = req.getRequestURI();
        String servletPath = ClusterStatusHelper.getServletPath();
        if (uri.startsWith(servletPath)) {
            uri = uri.substring(servletPath.length());
        }
        String serverUrl = url + uri;
        if (useQuery && req.getQueryString() != null) {
            serverUrl += "?" + req.getQueryString();
        }
        base.setURI(new URI(serverUrl));
    }

    /**
     * The whole body is read into memory; for GET, DELETE and HEAD the input stream is left
     * unread.
     */
    private static void parseBody(HttpRequestBase request, HttpServletRequest req) throws Exception {
        if (request instanceof HttpEntityEnclosingRequest) {
            byte[] bytes = IOUtils.inputStream2Bytes(req.getInputStream());
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            ((HttpEntityEnclosingRequest) request).setEntity(entity);
        }
    }

    /**
     * Each value of a multi-valued parameter becomes its own pair, so a=1&a=2 is sent as two
     * fields, always encoded as UTF-8.
     */
    private static void parseBodyUsingParameters(HttpRequestBase request, HttpServletRequest req) throws Exception {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
            for (String value : entry.getValue()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
        ((HttpEntityEnclosingRequest) request).setEntity(entity);
    }

    private static void parseHeaders(HttpUriRequest request, HttpServletRequest req) {
        Enumeration<String> headerNames = req.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String name = headerNames.nextElement();
            // A true result means the header is skipped. Content-Length and Transfer-Encoding are
            // dropped because the forwarded entity sets its own length, which can differ after
            // re-encoding.
            if (validHeaderName(name)) {
                continue;
            }
            request.addHeader(name, req.getHeader(name));
        }
    }

    // 返回true的请求头不转发
    private static boolean validHeaderName(String name) {
        return name.equalsIgnoreCase("content-length") || name.equalsIgnoreCase("transfer-encoding");
    }

    /**
     * The match ignores case; POST and any other method, such as OPTIONS, become an HttpPost.
     */
    private static HttpRequestBase createHttpRequestBase(String type) {
        if (type.equalsIgnoreCase("get")) {
            return new HttpGet();
        } else if (type.equalsIgnoreCase("put")) {
            return new HttpPut();
        } else if (type.equalsIgnoreCase("delete")) {
            return new HttpDelete();
        } else if (type.equalsIgnoreCase("patch")) {
            return new HttpPatch();
        } else if (type.equalsIgnoreCase("head")) {
            return new HttpHead();
        } else {
            return new HttpPost();
        }
    }

    /**
     * A form content type with length 0 or unknown (-1) keeps the raw-body path; contains also
     * matches values carrying a charset suffix.
     */
    private static boolean isNeedToParseBodyUsingParameters(HttpServletRequest req) {
        boolean containsFormUrlencoded = req.getContentType() != null && req.getContentType().contains("x-www-form-urlencoded");
        return req.getContentLength() > 0 && containsFormUrlencoded;
    }
}
