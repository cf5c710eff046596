/*
 * Servlet helpers for building URLs, reading request parameters, choosing the device and output
 * format, and creating response writers. Every parameter read goes through
 * getHTTPRequestEncodeParameter. It uses a RequestParameterHandler from the plugin registry when
 * one is registered, otherwise DefaultRequestParameterHandler, then tries a fixed chain of sources
 * before optionally decoding the result. Servlet URLs and print writers are likewise offered to
 * plugin transformers or processors first. getRequestInputStream depends on the "__STREAMCLOSED__"
 * marker and the REQ_IN bytes that the handler leaves on the request after consuming the body.
 */
package com.fr.data;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.PrintWriterProcessor;
import com.fr.stable.fun.RequestParameterHandler;
import com.fr.stable.fun.ServletURLTransformer;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.web.Device;
import com.fr.stable.web.Format;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 辅助工具类
 * <p/>
 * 主要是同一些网络辅助函数，以及一些表单，URL处理
 */

public class NetworkHelper {
    private static final String DEPRECATED_DEVICE_KEY = "__device__"; // 老的key
    private static final String DEVICE_KEY = "deviceType"; // 新的key

    /**
     * 创建访问 Servlet的路径。
     *
     * @param req 请求
     * @return 路径
     */
    public static String createServletURL(HttpServletRequest req) {
        return createServletURL(req, ServerConfig.getInstance().getServletName());
    }


    public static String createServletURL(HttpServletRequest req, String servletName) {
        // The path has no scheme or host. Context "/app" with servlet "svc" gives "/app/svc", and
        // the root context "" gives "/svc".
        StringBuilder url = new StringBuilder();

        url.append(req.getContextPath()).append("/").append(servletName);

        ExtraClassManagerProvider pluginContext = PluginModule.getAgent(PluginModule.ExtraCore);
        if (pluginContext != null) {
            //servlet路径转换
            Set<ServletURLTransformer> transformers = pluginContext.getArray("ServletURLTransformer");
            // The first transformer whose accept returns true decides the whole result, in the
            // order the plugin set iterates. If none accepts, the plain path is returned.
            for (ServletURLTransformer utl : transformers) {
                if (utl.accept(req)) {
                    return utl.transform(req, url);
                }
            }
        }
        return url.toString();
    }


    /**
     * 获取请求的输入流。
     * 如果输入流已被读取并保存到attribute中，则返回由保存的数据封装的流；
     * 如果流已关闭但没有保存数据，则返回空流。
     *
     * @param req 请求
     * @return 输入流
     */

    public static InputStream getRequestInputStream(HttpServletRequest req) {
        // There are three cases. Saved body bytes are replayed from memory. If nothing was saved
        // but the marker is set, the body was empty or already consumed, so an empty stream is
        // returned. Otherwise nothing has read the body yet and the live stream is returned, which
        // can be read only once.
        byte[] data = (byte[]) req.getAttribute(DataBaseUtils.REQ_IN);
        if (data == null || data.length == 0) {
            if (req.getAttribute("__STREAMCLOSED__") != null) {
                data = new byte[0];
            } else {
                try {
                    return req.getInputStream();
                } catch (IOException e) {
                    throw new RuntimeException("Network transfer exception", e);
                }
            }
        }
        return new ByteArrayInputStream(data);
    }

    public static String getHTTPRequestParameter(HttpServletRequest req, String pname) {
        return getHTTPRequestEncodeParameter(req, pname, true);
    }

    /**
     * Names are tried in order and the first non-null value wins. Unlike the single-name form,
     * this returns "" rather than null when nothing matches.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String... pname) {
        if (pname != null) {
            for (String str : pname) {
                String result = getHTTPRequestParameter(req, str);
                if (result != null) {
                    return result;
                }
            }
        }
        return "";
    }

    /**
     * 获取HTTP请求参数的布尔值。
     *
     * @param req   请求
     * @param pname 参数名
     * @return 参数的布尔值
     */
    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String pname) {
        String val = getHTTPRequestParameter(req, pname);
        // Only a case-insensitive "true" gives true; null, "", "1" and "yes" all give false.
        return Boolean.valueOf(val).booleanValue();
    }

    /**
     * 获取HTTP请求参数，默认整数类型。
     *
     * @param req   请求
     * @param pname 参数名
     * @return 参数值
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String pname) {
        return getHTTPRequestIntParameter(req, pname, -1);
    }

    /**
     * 获取HTTP请求参数，指定默认值。
     *
     * @param req      请求
     * @param pname    参数名
     * @param defValue 默认值
     * @return 参数值
     */
    public static int getHTTPRequestIntParameter(HttpServletRequest req, String pname, int defValue) {
        if (req == null) {
            return defValue;
        }
        // A value that string2Number cannot convert yields defValue, which is -1 in the
        // two-argument form. intValue() drops any fraction of a floating-point number.
        Number num = GeneralUtils.string2Number(getHTTPRequestParameter(req, pname));
        return num == null ? defValue : num.intValue();
    }

    /**
     * 获取HTTP请求的会话参数。
     *
     * @param req 请求
     */
    public static String getHTTPRequestSessionIDParameter(HttpServletRequest req) {
        return getHTTPRequestParameter(req, "sessionID");
    }

    /**
     * 获取HTTP请求的文件名参数。
     *
     * @param req 请求
     */
    public static String getHTTPRequestFileNameParameter(HttpServletRequest req) {
        return getHTTPRequestParameter(req, "__filename__");
    }

    public static String getHTTPRequestEncodeParameter(HttpServletRequest req, String pname, boolean isDecoded) {
        ExtraClassManagerProvider pluginContext = PluginModule.getAgent(PluginModule.ExtraCore);
        RequestParameterHandler handler;
        if (pluginContext == null) {
            handler = DefaultRequestParameterHandler.getInstance();
        } else {
            handler = (RequestParameterHandler) pluginContext.getSingle("RequestParameterHandler");
            if (handler == null) {
                handler = DefaultRequestParameterHandler.getInstance();
            }
        }

        Object val = null;
        //sessionID优先从Header中取
        if (ComparatorUtils.equals(pname, "sessionID")) {
            val = req.getHeader(pname);
            if (val != null && req.getContentType() != null && req.getContentType().contains("application/x-www-form-urlencoded")) {
                return isDecoded ? checkURLDecode(val) : GeneralUtils.objectToString(val);
            }
        }
        // The lookup order is request parameter, attribute, "__parameters__" JSON, then session,
        // and the first non-null value wins. The request body is never consulted here.
        if (val == null) {
            val = handler.getParameterFromRequest(req, pname);
        }
        if (val == null) {
            val = handler.getParameterFromAttribute(req, pname);
        }
        if (val == null) {
            val = handler.getParameterFromJSONParameters(req, pname);
        }
        if (val == null) {
            val = handler.getParameterFromSession(req, pname);
        }
        if (val == null) {
            // As a last resort the name is passed through cjkEncode and tried against request
            // parameters, attributes and session, but not the JSON map.
            String cjkPName = CodeUtils.cjkEncode(pname);
            val = handler.getParameterFromRequest(req, cjkPName);
            if (val == null) {
                val = handler.getParameterFromAttribute(req, cjkPName);
                if (val == null) {
                    val = handler.getParameterFromSession(req, cjkPName);
                }
            }
        }

        return isDecoded ? checkURLDecode(val) : GeneralUtils.objectToString(val);
    }

    private static String checkURLDecode(Object val) {
        if (val == null) {
            return null;
        }
        String valueStr = String.valueOf(val);
        // Decoding runs in two passes. decodeText runs first, then URL decoding as UTF-8, which
        // turns "+" into a space and "%21" into "!". A malformed escape such as "50%" makes
        // URLDecoder throw IllegalArgumentException, and the decodeText result is kept.
        String result = CodeUtils.decodeText(valueStr);

        //URL解码失败时保留已解码的文本
        try {
            result = URLDecoder.decode(result, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            result = null;
        } catch (IllegalArgumentException ignore) {
        }
        return result;
    }

    /**
     * 获取原始的HTTP请求。
     *
     * @param req 请求
     * @return 原始HTTP请求
     */
    public static String getOriginalURL(HttpServletRequest req) {
        return getOriginalURL(req, true);
    }

    /**
     * 获取原始的HTTP请求。
     *
     * @param req       请求
     * @param isDecoded 是否解码参数值
     * @return 原始HTTP请求
     */
    public static String getOriginalURL(HttpServletRequest req, boolean isDecoded) {
        if (req == null) {
            return "";
        }

        StringBuffer urlSb = req.getRequestURL();

        Iterator iter = req.getParameterMap().entrySet().iterator();

        boolean add1stPara = (urlSb.toString().indexOf("?") == -1);

        while (iter.hasNext()) {
            Map.Entry ent = (Map.Entry) iter.next();
            if (add1stPara) {
                urlSb.append('?');
                add1stPara = false;
            } else {
                urlSb.append('&');
            }
            urlSb.append(ent.getKey().toString());
            urlSb.append('=');
            // Values are rebuilt through the full lookup chain rather than read from the map, so
            // with decoding on they are not re-encoded. With the default handler only the first
            // value of a repeated name appears.
            urlSb.append(getHTTPRequestEncodeParameter(req, ent.getKey().toString(), isDecoded));
        }

        return urlSb.toString();
    }

    /**
     * 处理模板并输出到页面<br>
     * 模板处理的时候,会自动将模板中存在的变量替换成其值<br>
     * 并输出到页面的相应位置中
     *
     * @param text   模板
     * @param op     响应
     * @param params 参数
     * @throws IOException 输出异常时抛出该异常
     */
    public static void writeOutTemplate(String text, HttpServletResponse op, Map params) throws IOException {
        // Closing the writer also closes the response output stream, so nothing more can be
        // written to this response.
        PrintWriter pw = createPrintWriter(op);
        TemplateUtils.dealWithTemplate(text, pw, params);
        pw.flush();
        pw.close();
    }

    /**
     * Create a Print writer for charset of the WebContent.
     *
     * @param response the http response
     * @return the print writer.
     * @throws IOException if an error occurs
     */
    public static PrintWriter createPrintWriter(HttpServletResponse response) throws IOException {
        return createPrintWriter(response, ServerConfig.getInstance().getServerCharset());
    }

    /**
     * create a Print Writer according to a HTTP Response. Extra action may be added eg. setCharacterEncoding
     *
     * @param response the response to control the output.
     * @param charset  the charset used for encoding.
     * @return the PrintWriter object based on the http response
     * @throws IOException UnsupportedEncodingException is sub class of IOException
     */
    public static PrintWriter createPrintWriter(HttpServletResponse response, String charset) throws IOException {
        PrintWriterProcessor processor = null;
        ExtraClassManagerProvider pluginContext = PluginModule.getAgent(PluginModule.ExtraCore);
        if (pluginContext != null) {
            // A registered PrintWriterProcessor replaces the default completely, including how the
            // charset is applied.
            processor = (PrintWriterProcessor) pluginContext.getSingle("PrintWriterProcessor");
        }
        if (processor == null) {
            processor = DefaultPrintWriterProcessor.getInstance();
        }
        return processor.createPrintWriter(response, charset);
    }

    /**
     * 设置缓存
     *
     * @param res        请求的响应
     */
    public static void setCacheSettings(HttpServletResponse res) {
        // reset discards any buffered body, status and headers set so far, and throws
        // IllegalStateException if the response is already committed.
        res.reset();
        res.setHeader("Cache-Control", "public");
        res.setHeader("Cache-Control", "max-age=3");
    }

    /**
     * 获取设备类型。
     * 优先新key
     * @param req 请求
     * @return 设备
     */
    public static Device getDevice(HttpServletRequest req) {
        // The deviceType key is checked only in headers and attributes. The old "__device__" key
        // also falls back to the full parameter lookup, and the resulting string goes to
        // Device.parse.
        String deviceType = getDeviceType(req);
        if (StringUtils.isNotBlank(deviceType)) {
            return Device.parse(deviceType);
        }
        return Device.parse(getHTTPRequestParameter(req, DEPRECATED_DEVICE_KEY));
    }

    /**
     * 获取返回值字符串格式，移动设备固定为json。
     *
     * @param req 请求
     * @return 返回值格式
     */
    public static Format getResponseContentFormat(HttpServletRequest req) {
        // A mobile device always gets JSON, and any "__format__" parameter is ignored.
        if (getDevice(req).isMobile()) {
            return Format.JSON;
        }
        return Format.parse(getHTTPRequestParameter(req, "__format__"));
    }

    /**
     * 获取deviceType，优先级：新key的header>新key的attribute>老key的header>老key的attribute
     */
    private static String getDeviceType(HttpServletRequest req) {
        String deviceTypeToApply = req.getHeader(DEVICE_KEY);
        if (StringUtils.isNotBlank(deviceTypeToApply)) {
            return deviceTypeToApply;
        }
        deviceTypeToApply = (String) req.getAttribute(DEVICE_KEY);
        if (StringUtils.isNotBlank(deviceTypeToApply)) {
            return deviceTypeToApply;
        }
        //兼容老key
        deviceTypeToApply = req.getHeader(DEPRECATED_DEVICE_KEY);
        if (StringUtils.isNotBlank(deviceTypeToApply)) {
            return deviceTypeToApply;
        }
        // Blank values at the earlier steps move on to the next source. This last attribute is
        // returned as it is, even when it is null or blank.
        return (String) req.getAttribute(DEPRECATED_DEVICE_KEY);
    }
}
