/*
 * Not a Provider; implementations build the response's PrintWriter in the given charset and may
 * throw IOException.
 */
package com.fr.stable.fun;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Creates the writer of a response in a charset.
 */
public interface PrintWriterProcessor {

    PrintWriter createPrintWriter(HttpServletResponse response, String charset) throws IOException;
}
