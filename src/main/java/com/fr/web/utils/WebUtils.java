/*
 * Static helpers for servlet code: resolving WEB-INF, writing JSON failures and filled templates,
 * rejecting resource paths that climb out of their folder, and setting a content type from a file
 * name. Output goes through NetworkHelper's writer. The ResourceType returned with the content
 * type tells callers whether the resource is text.
 */
package com.fr.web.utils;

import com.fr.base.ServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.ResourceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers for the web application.
 */
public class WebUtils {

    /**
     * @return the real path of the web application's WEB-INF; empty when the container does not
     * unpack the application (a war deployment)
     */
    public static String getWebINFPath(ServletContext servletContext) {
        // getRealPath returns null when the container cannot map the path to the file system, and
        // that null is turned into an empty string here.
        String path = servletContext.getRealPath("/WEB-INF");
        return path == null ? StringUtils.EMPTY : path;
    }

    /**
     * Answers a failure as JSON, {"errorCode": ..., "errorMsg": ..., "data": ...}, and closes the
     * writer.
     */
    public static void flushFailureMessageAutoClose(HttpServletRequest req, HttpServletResponse res, int errorCode,
                                                    String errorMsg, JSONObject data) throws IOException {
        // The content type must be set before the writer is created, or its charset does not apply
        // to the writer.
        res.setContentType("application/json;charset=" + ServerConfig.getInstance().getServerCharset());
        PrintWriter pw = NetworkHelper.createPrintWriter(res);
        // errorCode is sent as a string, so 404 becomes "404"; the writer is then closed, and
        // nothing more can be written to the response.
        pw.print(JSONObject.create().put("errorCode", String.valueOf(errorCode)).put("errorMsg", errorMsg).put("data", data));
        pw.flush();
        pw.close();
    }

    /**
     * Fills the template found on the class path at the resource path with the values (see
     * NetworkHelper.writeOutTemplate) and writes it out.
     */
    public static void writeOutTemplate(String resource, HttpServletResponse res, Map values) throws IOException {
        // The template is looked up relative to WebUtils and read fully as UTF-8 before it is
        // filled; a missing template raises an IOException that names it.
        InputStream in = IOUtils.getResourceAsStream(resource, WebUtils.class);
        if (in == null) {
            throw new IOException("Template not found: " + resource);
        }
        NetworkHelper.writeOutTemplate(IOUtils.inputStream2String(in, "UTF-8"), res, values);
    }

    /**
     * @return true for an empty path or one that climbs out of its folder ("..")
     */
    public static boolean invalidResourcePath(String path) {
        if (StringUtils.isBlank(path)) {
            return true;
        }
        // Splitting on both slash and backslash catches a parent step written with either
        // separator; for example a\..\b has the part ".." and is invalid, while a..b is valid.
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the locale the request asks for (Accept-Language), else the server's
     */
    public static Locale getLocale(HttpServletRequest req) {
        return req.getLocale();
    }

    /**
     * Sets the content type that the path's extension names: a text (e.g. .js, .css, .html) is a
     * {@link ResourceType#FILE}, anything else an {@link ResourceType#OTHER} (unknown extensions as
     * application/octet-stream).
     */
    public static ResourceType setResourceContentType(String path, HttpServletResponse res) {
        // The JDK file name map picks the type by extension and returns null for an extension it
        // does not know.
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        // Only a type starting with text/ gives FILE, whatever the extension; any other known type
        // is set unchanged and gives OTHER.
        if (type != null && type.startsWith("text/")) {
            res.setContentType(type);
            return ResourceType.FILE;
        }
        res.setContentType(type == null ? "application/octet-stream" : type);
        return ResourceType.OTHER;
    }

    /**
     * @return a writer in the server's charset (see NetworkHelper.createPrintWriter)
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        return NetworkHelper.createPrintWriter(res);
    }
}
