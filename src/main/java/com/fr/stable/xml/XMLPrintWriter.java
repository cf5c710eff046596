/*
 * Streams XML straight to a PrintWriter as calls come in, without building a document tree. A
 * stack of open tag names lets end() and close() write matching end tags, and two flags track the
 * innermost element: whether its start tag still awaits attributes, and whether it has child
 * elements. Calls must follow document order: startTAG, then any attr calls, then text or nested
 * elements, then end. An attribute after text or after a child throws.
 */
package com.fr.stable.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.LinkedList;

/**
 * Writes XML element by element: {@code startTAG("a").attr("k", v).textNode("t").end()}. Text and
 * attribute values are escaped; an element without text or children is written empty
 * ({@code <a k="v"/>}).
 */
public class XMLPrintWriter {

    private static final String ENCODING = "UTF-8";

    private final PrintWriter out;
    private final LinkedList<String> tags = new LinkedList<String>();
    /**
     * Whether the start tag of the innermost element is still open, so attributes can follow.
     */
    private boolean tagOpen = false;
    /**
     * Whether the innermost element has child elements, so its end tag goes on a line of its own.
     */
    private boolean hasChildren = false;

    private XMLPrintWriter(Writer writer) {
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
    }

    /**
     * A UTF-8 writer with the XML declaration already written.
     */
    public static XMLPrintWriter create(OutputStream out) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only turns the
            // checked exception unchecked.
            return create(new OutputStreamWriter(out, ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static XMLPrintWriter create(Writer writer) {
        XMLPrintWriter xmlPrintWriter = new XMLPrintWriter(writer);
        xmlPrintWriter.out.print("<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>");
        return xmlPrintWriter;
    }

    public XMLPrintWriter startTAG(String tag) {
        // A child closes its parent's start tag with '>' first, so the parent can take no more
        // attributes.
        closeStartTag();
        newLine();
        out.print('<');
        out.print(tag);
        tags.addLast(tag);
        tagOpen = true;
        hasChildren = false;
        return this;
    }

    /**
     * A null value writes no attribute.
     */
    public XMLPrintWriter attr(String name, String value) {
        if (value == null) {
            return this;
        }
        if (!tagOpen) {
            throw new IllegalStateException("No start tag open for attribute " + name);
        }
        out.print(' ');
        out.print(name);
        out.print("=\"");
        out.print(escape(value, true));
        out.print('"');
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * A null text writes nothing.
     */
    public XMLPrintWriter textNode(String text) {
        if (text == null) {
            return this;
        }
        // Text closes the open start tag, so attributes can no longer follow and the element ends
        // with a full end tag instead of '/>'.
        if (tagOpen) {
            out.print('>');
            tagOpen = false;
        }
        out.print(escape(text, false));
        return this;
    }

    /**
     * Ends the innermost element.
     */
    public XMLPrintWriter end() {
        if (tags.isEmpty()) {
            return this;
        }
        String tag = tags.removeLast();
        // The tag is still open only when nothing was written inside, e.g.
        // startTAG("a").attr("k","1").end() gives <a k="1"/>.
        if (tagOpen) {
            out.print("/>");
            tagOpen = false;
        } else {
            if (hasChildren) {
                newLine();
            }
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        // Set after any end, because the element just ended is a child of the enclosing one, whose
        // end tag therefore goes on a new line: for <a><b/>, ending a writes a newline before
        // </a>.
        hasChildren = true;
        return this;
    }

    public void flush() {
        out.flush();
    }

    public void close() {
        // Ends every open element before closing the underlying writer, so a cut-short call
        // sequence still yields balanced tags.
        while (!tags.isEmpty()) {
            end();
        }
        out.flush();
        out.close();
    }

    private void closeStartTag() {
        if (tagOpen) {
            out.print('>');
            tagOpen = false;
        }
    }

    private void newLine() {
        out.print('\n');
        // tags.size() is the depth: in startTAG it is read before the new tag is pushed, and in
        // end after the tag is popped, so both tags of an element get the same indent.
        for (int i = 0; i < tags.size(); i++) {
            out.print('\t');
        }
    }

    private static String escape(String value, boolean attribute) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    // Quotes and whitespace are encoded only inside attributes, where XML readers
                    // would turn a literal newline or tab into a space; in text they are written
                    // as they are.
                    sb.append(attribute ? "&quot;" : "\"");
                    break;
                case '\n':
                    sb.append(attribute ? "&#10;" : "\n");
                    break;
                case '\r':
                    sb.append(attribute ? "&#13;" : "\r");
                    break;
                case '\t':
                    sb.append(attribute ? "&#9;" : "\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
