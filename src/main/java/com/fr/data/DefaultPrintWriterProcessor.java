/*
 * Builds the default response writer. It forces the given charset onto the response encoding and
 * the Content-Type, then wraps the response output stream in a buffered writer, so callers must
 * flush or close it before anything reaches the client. getInstance serves one shared instance.
 */
package com.fr.data;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractPrintWriterProcessor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletResponse;

public class DefaultPrintWriterProcessor extends AbstractPrintWriterProcessor {

    private static DefaultPrintWriterProcessor instance = new DefaultPrintWriterProcessor();

    public static DefaultPrintWriterProcessor getInstance() {
        return instance;
    }

    public PrintWriter createPrintWriter(HttpServletResponse response, String charset) throws IOException {
        PrintWriter pw;
        try {
            try {
                response.setCharacterEncoding(charset);
            } catch (Throwable e) {
            }

            String currentContent = null;
            try {
                currentContent = response.getContentType();
            } catch (Throwable ex) {
            }
            // With no content type and charset UTF-8 this sets "text/html;charset=UTF-8".
            // "application/json" becomes "application/json;charset=UTF-8", and a type that already
            // contains "charset=" is left as it is.
            if (StringUtils.isBlank(currentContent)) {
                response.setContentType("text/html;charset=" + charset);
            } else if (!currentContent.contains("charset=")) {
                response.setContentType(currentContent + ";charset=" + charset);
            }

            pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), charset)));
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
            pw = new PrintWriter(response.getOutputStream());
        }
        return pw;
    }
}
