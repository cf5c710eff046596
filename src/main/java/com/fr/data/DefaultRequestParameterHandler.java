/*
 * Default source of request parameter values, where each method looks in one place: query or form
 * parameters, request attributes, a JSON map passed as "__parameters__", the existing session, or
 * a JSON request body. Body reading happens once. The first call parses the body, copies every
 * top-level key into request attributes, saves the raw bytes under DataBaseUtils.REQ_IN and sets
 * "__STREAMCLOSED__". Later calls and NetworkHelper.getRequestInputStream then use those
 * attributes instead of the consumed stream. Missing values and swallowed failures give null.
 */
package com.fr.data;

import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractRequestParameterHandler;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DefaultRequestParameterHandler extends AbstractRequestParameterHandler {
    private static final DefaultRequestParameterHandler INSTANCE = new DefaultRequestParameterHandler();

    public static DefaultRequestParameterHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getParameterFromRequest(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }

    @Override
    public Object getParameterFromAttribute(HttpServletRequest req, String name) {
        return req.getAttribute(name);
    }

    @Override
    public Object getParameterFromJSONParameters(HttpServletRequest req, String name) {
        Object obj = null;
        // A request parameter takes precedence over an attribute of the same name. The map is
        // parsed again on every call.
        String json = req.getParameter("__parameters__");
        if (json == null) {
            Object parameters = req.getAttribute("__parameters__");
            json = parameters == null ? null : parameters.toString();
        }

        if (json != null) {
            Map<String, Object> map = parseJSONMap(json);
            // Only the key "SUBJECT" is rendered as a template. If rendering fails the result is
            // null, not the raw text.
            if (ComparatorUtils.equals(name, "SUBJECT")) {
                obj = renderMail(name, obj, map);
            } else {
                obj = map.get(name);
            }
        }
        return obj;
    }

    private Map<String, Object> parseJSONMap(String json) {
        if (StringUtils.isEmpty(json)) {
            return Collections.emptyMap();
        }

        try {
            // decodeText runs first. Text wrapped in braces after that step is parsed directly,
            // and anything else is URL-decoded as UTF-8 before parsing. Any exception gives an
            // empty map, so the lookup returns null.
            String jsonVal = CodeUtils.decodeText(json);
            if (jsonVal.startsWith("{") && jsonVal.endsWith("}")) {
                return GeneralUtils.jsonString2Map(jsonVal);
            }

            return GeneralUtils.jsonString2Map(URLDecoder.decode(jsonVal, "UTF-8"));
        } catch (Exception e) {
            return Collections.emptyMap();
        }
    }

    private Object renderMail(String name, Object obj, Map<String, Object> map) {
        try {
            obj = TemplateUtils.render((String) map.get(name), Calculator.createCalculator());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info(name);
        }
        return obj;
    }

    @Override
    public Object getParameterFromSession(HttpServletRequest request, String name) {
        Object obj = null;
        // Passing false keeps a lookup from creating a session for a request that has none.
        HttpSession session = request.getSession(false);
        if (session != null) {
            obj = session.getAttribute(name);
        }
        return obj;
    }

    @Override
    public Object getParameterFromRequestInputStream(HttpServletRequest req, String name) {
        Object obj = null;

        try {

            String contentType = req.getContentType();
            // Multipart bodies are never read or parsed here; null is returned.
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                return null;
            }

            // Once the marker is set the stream has already been consumed, so the value can only
            // come from the attributes copied on the first read.
            if (req.getAttribute("__STREAMCLOSED__") != null) {
                return (req.getAttribute(name));
            }

            ServletInputStream inputstream = req.getInputStream();
            if (inputstream == null) {
                return obj;
            }
            byte[] data = IOUtils.inputStream2Bytes(inputstream);

            // The marker is set before the empty check and before parsing. An empty or non-JSON
            // body is therefore still read only once, and later calls fall back to attributes.
            req.setAttribute("__STREAMCLOSED__", "");

            if (data == null || data.length == 0) {
                return obj;
            }

            req.setAttribute(DataBaseUtils.REQ_IN, data);

            // A missing or empty "__CHARSET__" means UTF-8. An unknown charset name throws, and
            // the catch below swallows it.
            String charset = req.getParameter("__CHARSET__");
            if (StringUtils.isEmpty(charset)) {
                charset = "UTF-8";
            }

            String json = new String(data, charset);
            JSONObject obj2 = JSONFactory.createJSON(JSON.OBJECT, json);
            // Copying each key lets getParameterFromAttribute find body values on later lookups.
            for (Iterator iter = obj2.keys(); iter.hasNext(); ) {
                String k = (String) iter.next();
                req.setAttribute(k, obj2.opt(k));
            }
            return obj2.opt(name);
        } catch (Exception | Error e) {

        }
        return obj;
    }
}
