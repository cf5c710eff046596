/*
 * Replaces each ${name} in a text with a value, taken either from a map, with the result written
 * to a writer, or from a Calculator, with the result returned as a string. Both paths use the same
 * regex and the same appendReplacement loop, and both trim the name before the lookup.
 */
package com.fr.base;

import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.script.Calculator;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the variables <code>${name}</code> of a text template.
 */
public class TemplateUtils {

    /**
     * The group captures everything up to the first closing brace, so ${ a } looks up a once
     * trimmed, and an unclosed ${ stays in the text as it is.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)}");

    /**
     * Writes the text with each variable replaced by its value in the parameters ("" when absent).
     */
    public static void dealWithTemplate(String text, PrintWriter pw, Map params) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps any dollar sign or backslash in a value literal, instead of
            // letting Matcher read it as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(params.get(m.group(1).trim()))));
        }
        // appendTail adds the text after the last match, or the whole text when nothing matched.
        m.appendTail(sb);
        pw.write(sb.toString());
    }

    /**
     * Reads the template from the stream, in the encoding given, to its end and closes it; then as
     * {@link #dealWithTemplate(String, PrintWriter, Map)}.
     */
    public static void dealWithTemplate(InputStream in, String encoding, PrintWriter pw, Map params) throws IOException {
        dealWithTemplate(IOUtils.inputStream2String(in, encoding), pw, params);
    }

    /**
     * @return the text with each variable replaced by the value the calculator resolves ("" when none)
     */
    public static String render(String text, Calculator c) {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Same loop as the map version, but each name is resolved by the calculator, so its
            // name spaces decide the value.
            m.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(c.resolveVariable(m.group(1).trim()))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
