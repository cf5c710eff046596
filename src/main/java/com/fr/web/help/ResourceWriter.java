/*
 * Serves a web resource over HTTP. flushResource first drops paths that WebUtils rejects. It then
 * either renders a locale-aware i18n JavaScript file, or strips an "?encode=" suffix to pick the
 * text encoding, sets the content type and opens the resource through readResourceByWeb. A FILE
 * resource is rendered as a template in that encoding; an OTHER resource is copied byte for byte.
 * readResourceByWeb looks in three places in order: a file on disk, which must sit under the
 * workspace's parent directory, then the classpath, then the workspace "resources" folder.
 */
package com.fr.web.help;

import com.fr.base.FRContext;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.general.IOUtils;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.ResourceType;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceWriter {

    public static ResourceWriter create() {
        return new ResourceWriter();
    }

    private ResourceWriter() {
    }


    /**
     * Errors raised while reading or writing the resource are logged with the path and not
     * rethrown, so the caller only sees exceptions from the steps before the try block.
     */
    public void flushResource(HttpServletRequest req, HttpServletResponse res, String fullResPath,
                              String isI18NFile, String encodeType) throws Exception {
        if (WebUtils.invalidResourcePath(fullResPath)) {
            return;
        }
        // The i18n check runs before encode parsing, so an i18n request is matched against the raw
        // path, including any "?encode=" suffix.
        if (validI18nJs(fullResPath, isI18NFile)) {
            createNormalI18NJS(res, WebUtils.getLocale(req), fullResPath);
            return;
        }
        if (StringUtils.isEmpty(encodeType)) {
            // Example: "a/b.txt?encode=GBK" splits into "a/b.txt" and "GBK". For
            // "a/b.txt?encode=", String.split drops the trailing empty piece, leaving one element,
            // so the encoding falls back to UTF-8.
            if (fullResPath.contains("?encode=")) {
                String[] split = fullResPath.split("\\?encode=");
                if (ArrayUtils.getLength(split) > 1) {
                    fullResPath = split[0];
                    encodeType = split[1];
                } else {
                    encodeType = "UTF-8";
                }
            } else {
                encodeType = "UTF-8";
            }
        }
        // The content type is set before the stream is opened, so a missing resource still leaves
        // that header on an otherwise empty response.
        ResourceType rt = WebUtils.setResourceContentType(fullResPath, res);
        try {
            InputStream is = readResourceByWeb(fullResPath);
            if (is == null) {
                return;
            }
            // Resource types other than FILE and OTHER write no body.
            switch (rt) {
                case FILE:
                    flushFile(res, encodeType, is);
                    break;
                case OTHER:
                    OutputStream out = res.getOutputStream();
                    Utils.copyBinaryTo(is, out);

                    out.flush();
                    out.close();

                    is.close();
                    break;
                default:
            }
        } catch (Exception e) {
            FRContext.getLogger().error(fullResPath, e);
        }
    }

    /**
     * Renders the stream as a template with no variables in the given encoding. The writer is
     * flushed and closed in finally, even when rendering fails.
     */
    protected void flushFile(HttpServletResponse res, String encodeType, InputStream is) throws IOException {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        try {
            TemplateUtils.dealWithTemplate(is, encodeType, pw, Collections.EMPTY_MAP);
        } finally {
            pw.flush();
            pw.close();
        }
    }

    /**
     * 判断是否为需要国际化处理的js文件
     *
     * @param path 资源全路径
     * @return 是则返回true
     */
    private boolean validI18nJs(String path, String isI18NFile) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        // Boolean.valueOf is true only for "true", in any case; null or any other text gives
        // false. Only paths ending in ".js", in any case, qualify.
        return Boolean.valueOf(isI18NFile) && path.toLowerCase().endsWith(".js");
    }


    /**
     * Any exception, including a failed workspace read, yields null, and flushResource treats null
     * as "write nothing".
     */
    private InputStream readResourceByWeb(String fullResPath) {
        try {
            InputStream is;
            if (fullResPath == null || fullResPath.length() <= 0) {
                return null;
            }
            File file = new File(fullResPath);
            if (file.exists()) {
                // Existing files are only opened when their canonical path lies under the parent
                // of the current workspace path.
                String patha = new File(WorkContext.getCurrent().getPath()).getParent();
                if (isUnderDirectory(file, patha)) {
                    is = new FileInputStream(file);
                } else {
                    return null;
                }
            } else {
                String fullResPath1 = fullResPath;
                // A leading slash is added so the classpath and workspace lookups use an absolute
                // resource name.
                if (!fullResPath1.startsWith("/")) {
                    fullResPath1 = "/" + fullResPath1;
                }
                // The classpath is tried first; only when it returns null is the file read whole
                // from "resources" in the workspace.
                if ((is = IOUtils.readResource(fullResPath1)) == null) {
                    is = new ByteArrayInputStream(WorkContext.getWorkResource().readFully(StableUtils.pathJoin("resources", fullResPath1)));
                }
            }
            return is;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isUnderDirectory(File file, String dir) throws IOException {
        // Canonical paths resolve ".." and links before comparison. The separator is appended so
        // that base "/srv/app" does not accept "/srv/application/x".
        String base = new File(dir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 缺省js国际化存储
     *
     * @param res          响应
     * @param realLocation 资源文件地址
     * @throws Exception 输出流异常
     */
    private synchronized void createNormalI18NJS(
            HttpServletResponse res,
            Locale locale,
            String realLocation
    ) throws Exception {
        // The charset comes from the server configuration, not from the request's encode
        // parameter.
        res.setContentType("text/javascript;charset=" + ServerConfig.getInstance().getServerCharset());

        Calculator c = Calculator.createCalculator();
        // The request locale is exposed to the template as "__locale__" while the file text is
        // rendered.
        c.set("__locale__", locale);

        // The single file is read through concatFiles with ';' as the join character, then
        // rendered against the calculator.
        String out = IOUtils.concatFiles(
                new String[]{realLocation},
                ';'
        );
        out = TemplateUtils.render(out, c);

        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(out);
        writer.flush();
        writer.close();
    }
}
