/*
 * Turns a StAX stream into callbacks. readXMLObject calls a readable's readXML once for the
 * element's attributes, once per child start tag and once per non-blank text run; between calls
 * the readable asks which case it is in and reads the tag name, the attributes or the text. A
 * readable reads a child into another readable by calling readXMLObject again from inside readXML.
 * An event counter shows whether a readable moved the stream, so children it left untouched are
 * skipped. Every path leaves the stream on the end tag of the element it handled, and the loop
 * relies on that.
 */
package com.fr.stable.xml;

import com.fr.third.javax.xml.stream.XMLStreamException;

import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Walks an XML document element by element for {@link XMLReadable} objects, over the JDK's StAX
 * reader. A created reader stands on the root element.
 */
public class XMLableReader {

    /**
     * These are the values of state; the initial 0, before any element is entered, matches none of
     * isAttr, isChildNode and isCharacters.
     */
    private static final int ATTR = 1;
    private static final int CHILD = 2;
    private static final int CHARACTERS = 3;

    private static final XMLInputFactory FACTORY = XMLInputFactory.newInstance();

    static {
        // Coalescing merges adjacent text and CDATA into one event, so a readable gets a run of
        // text in a single call.
        FACTORY.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
    }

    private final XMLStreamReader reader;
    /**
     * Counts the events read, so readXMLObject sees whether a readable consumed a child element.
     */
    private long position;
    private int state;
    private String tagName;
    private Map<String, String> attrs;
    private String content;
    /**
     * readXMLObject does not restore this field, so a version set while reading one element holds
     * for the rest of the document.
     */
    private XMLVersion xmlVersion = XMLVersion.current();

    private XMLableReader(XMLStreamReader reader) {
        this.reader = reader;
    }

    /**
     * @return a reader on the root element, or null for a document without elements
     */
    public static XMLableReader createXMLableReader(Reader in) throws XMLStreamException {
        try {
            XMLableReader xmlableReader = new XMLableReader(FACTORY.createXMLStreamReader(in));
            // The stream starts at START_DOCUMENT; toNextElement skips the prolog so the new
            // reader stands on the root start tag.
            return xmlableReader.toNextElement() ? xmlableReader : null;
        } catch (javax.xml.stream.XMLStreamException e) {
            throw new XMLStreamException(e.getMessage(), e);
        }
    }

    public static XMLableReader createXMLableReader(String xml) throws XMLStreamException {
        return createXMLableReader(new StringReader(xml));
    }

    private boolean toNextElement() throws javax.xml.stream.XMLStreamException {
        while (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
            if (!reader.hasNext()) {
                return false;
            }
            next();
        }
        return true;
    }

    private int next() throws javax.xml.stream.XMLStreamException {
        position++;
        return reader.next();
    }

    /**
     * Reads the element the reader stands on into the readable, and leaves the reader on the end
     * of that element. Children the readable does not read are skipped.
     */
    public void readXMLObject(XMLReadable readable) {
        if (readable == null) {
            return;
        }
        // the caller asks the reader about its own call again after this one returns
        int outerState = state;
        String outerTagName = tagName;
        Map<String, String> outerAttrs = attrs;
        String outerContent = content;
        try {
            if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
                return;
            }
            enter(ATTR);
            readable.readXML(this);
            // The readable may already have consumed the whole element here, e.g. with
            // getElementValue; the stream then sits on its end tag and no children remain.
            if (reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
                return;
            }
            while (reader.hasNext()) {
                int event = next();
                // Children are always consumed up to their own end tag, so the first END_ELEMENT
                // met here belongs to this element.
                if (event == XMLStreamConstants.END_ELEMENT) {
                    return;
                }
                if (event == XMLStreamConstants.START_ELEMENT) {
                    long before = position;
                    enter(CHILD);
                    readable.readXML(this);
                    // An unchanged position means readXML called neither readXMLObject nor
                    // getElementValue for this child; skipping the child keeps its inner tags from
                    // being taken as this element's children.
                    if (position == before) {
                        skipElement();
                    }
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    String text = reader.getText();
                    // Whitespace-only runs, such as the indentation XMLPrintWriter writes, never
                    // reach the readable; other text is passed untrimmed.
                    if (text.trim().length() > 0) {
                        state = CHARACTERS;
                        content = text;
                        readable.readXML(this);
                    }
                }
            }
        } catch (javax.xml.stream.XMLStreamException e) {
            // The exception is wrapped unchecked because readXMLObject declares none; the finally
            // block still restores the outer state.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            state = outerState;
            tagName = outerTagName;
            attrs = outerAttrs;
            content = outerContent;
        }
    }

    private void enter(int state) {
        this.state = state;
        this.tagName = reader.getLocalName();
        this.content = null;
        // Each element gets a fresh map, so a map taken from getAttrs keeps its values after the
        // reader moves on. Keys are local names, so attributes that differ only in prefix collide.
        this.attrs = new LinkedHashMap<String, String>();
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            attrs.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
    }

    /**
     * From the start of an element to its end.
     */
    private void skipElement() throws javax.xml.stream.XMLStreamException {
        // Depth counts all tags, not names, so same-named nested elements end correctly:
        // <a><a/></a> goes 1, 2, 1, 0 and stops on the outer end tag.
        int depth = 1;
        while (depth > 0 && reader.hasNext()) {
            int event = next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                depth++;
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                depth--;
            }
        }
    }

    /**
     * Whether readXML is called for the attributes of the element being read.
     */
    public boolean isAttr() {
        return state == ATTR;
    }

    /**
     * Whether readXML is called for a child element; {@link #readXMLObject} reads it.
     */
    public boolean isChildNode() {
        return state == CHILD;
    }

    /**
     * Whether readXML is called for the text of the element being read.
     */
    public boolean isCharacters() {
        return state == CHARACTERS;
    }

    /**
     * The name of the element being read, or of the child element.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * The attributes of the element being read, or of the child element, in document order.
     */
    public Map<String, String> getAttrs() {
        return attrs;
    }

    /**
     * The text given to readXML while {@link #isCharacters()}.
     */
    public String getContent() {
        return content;
    }

    /**
     * The attribute of the element being read, or of the child element.
     *
     * @return the default when the attribute is absent
     */
    public String getAttrAsString(String name, String defaultValue) {
        String value = attrs == null ? null : attrs.get(name);
        return value == null ? defaultValue : value;
    }

    /**
     * @return the default when the attribute is absent or not a number
     */
    public int getAttrAsInt(String name, int defaultValue) {
        try {
            // An absent attribute parses the default's own text; a present one is trimmed, so " 12
            // " gives 12 while "12.5" falls back to the default.
            return Integer.parseInt(getAttrAsString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getAttrAsLong(String name, long defaultValue) {
        try {
            return Long.parseLong(getAttrAsString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAttrAsDouble(String name, double defaultValue) {
        try {
            return Double.parseDouble(getAttrAsString(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" in any case is true, any other value false.
     */
    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String value = getAttrAsString(name, null);
        // A present but blank attribute gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * Reads the text of the element the reader stands on, up to its end; child elements are
     * skipped.
     *
     * @return the text, or null when the element has none
     */
    public String getElementValue() {
        // Only a reader standing on a start tag is read; anywhere else the stream does not move
        // and null comes back.
        if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
            return null;
        }
        try {
            StringBuilder sb = null;
            int depth = 1;
            while (depth > 0 && reader.hasNext()) {
                int event = next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    depth++;
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    depth--;
                } else if (depth == 1 && (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA)) {
                    if (sb == null) {
                        sb = new StringBuilder();
                    }
                    sb.append(reader.getText());
                }
            }
            // The stream now stands on this element's end tag and position has moved, so
            // readXMLObject will not skip the element again.
            return sb == null ? null : sb.toString();
        } catch (javax.xml.stream.XMLStreamException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The version of the document, as set from its XMLVersion element; the current one until then.
     */
    public XMLVersion getXMLVersion() {
        return xmlVersion;
    }

    public void setXmlVersionByString(String version) {
        this.xmlVersion = XMLVersion.fromString(version);
    }

    public void close() throws XMLStreamException {
        try {
            // StAX's close frees the parser without closing the underlying input source, so the
            // caller still owns the Reader.
            reader.close();
        } catch (javax.xml.stream.XMLStreamException e) {
            throw new XMLStreamException(e.getMessage(), e);
        }
    }
}
