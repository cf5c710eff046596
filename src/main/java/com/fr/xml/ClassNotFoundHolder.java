/*
 * Keeps the XML of an element whose class cannot be used, so that it can be written back
 * unchanged. When it reads the element's own attributes, it tries to load the class named by
 * oriClass; if that class loads and is XMLable, the instance becomes the target and all later
 * reads and writes go to it. Otherwise the attributes are kept in a map and nested elements are
 * stored as a tree of PluginXmlHolder nodes, which writeXML replays. readAttrs must run before
 * getOriClzName or writeXML, since attrs starts out null.
 */
package com.fr.xml;

import com.fr.stable.AssistUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassNotFoundHolder<T extends XMLable> implements ParentNodeProvider, Cloneable, XMLable {
    private static final long serialVersionUID = 346184686702327811L;

    private static final String CLASS_TAG = "class";
    private static final String ORI_CLASS_TAG = "oriClass";


    /**
     * Top-level nested elements in document order, each with its own subtree.
     */
    private List<PluginXmlHolder> xmlTags = new ArrayList<PluginXmlHolder>();
    /**
     * oriClass存在于attr中, oriClass映射的也是真实className的值
     */
    private Map<String, String> attrs;

    /**
     * The loaded target, if any; it is transient, so Java serialization does not keep it.
     */
    private transient T t;

    /**
     * Attribute names dropped from attrs after reading. class is always dropped because its value
     * is carried over as oriClass.
     */
    private Set<String> excludeAttrNames = new HashSet<String>() {{
        add(CLASS_TAG);
    }};

    public ClassNotFoundHolder() {

    }


    public ClassNotFoundHolder(String[] excludeAttrNames) {
        this.excludeAttrNames.addAll(Arrays.asList(excludeAttrNames));
    }


    public void addChild(PluginXmlHolder holder) {
        xmlTags.add(holder);
    }

    public List<PluginXmlHolder> getXmlTags() {
        return xmlTags;
    }

    public String getOriClzName() {
        return attrs.get(ORI_CLASS_TAG);
    }

    /**
     * Returns the loaded target when there is one, otherwise the caller's own fallback object.
     */
    public T getTarget(T lable) {
        return t == null ? lable : t;
    }

    /**
     * Builds one PluginXmlHolder for the current tag with its attributes, attaches it to the given
     * parent, and then reads its body. Nested tags recurse with this holder as their parent, so
     * the tree mirrors the XML nesting.
     */
    private void readXmlRecursion(final XMLableReader reader, ParentNodeProvider parentNodeProvider) {
        String xmlTag = reader.getTagName();
        final PluginXmlHolder currentHolder = new PluginXmlHolder(xmlTag, reader.getAttrs());
        parentNodeProvider.addChild(currentHolder);
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    readXmlRecursion(reader, currentHolder);
                }
                //只有Characters和baseNodeTag是全部的内容情况下才会读取,eg: <test>句子</test>
                if (reader.isCharacters()) {
                    String elementVal = reader.getContent();
                    if (elementVal != null) {
                        // If several text events occur, the last one wins because each call
                        // overwrites the value.
                        currentHolder.setElementVal(elementVal);
                    }
                }
            }
        });
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Once a target exists, every later event is handed to it, so no raw tree is built for
        // that element.
        if (t != null) {
            t.readXML(reader);
            return;
        }
        // Child tags go into the raw tree; the non-child event is the holder's own element, whose
        // attributes are read.
        if (reader.isChildNode()) {
            readXmlRecursion(reader, this);
        } else {
            readAttrs(reader);
        }
    }

    protected void readAttrs(XMLableReader reader) {
        // oriClass takes priority over class. For example, class="a.B" alone gives attrs
        // {oriClass=a.B} with class removed, so the written element carries oriClass instead of
        // class.
        String oriClz = reader.getAttrAsString(ORI_CLASS_TAG, null);
        String clz;
        if (oriClz != null) {
            clz = oriClz;
            // The target reads from the same reader before the attributes are copied; on failure t
            // stays null and the raw path is used.
            t = newInstanceTarget(reader, oriClz);
        } else {
            clz = reader.getAttrAsString(CLASS_TAG, null);
        }
        attrs = reader.getAttrs();
        // 加上oriClass属性
        attrs.put(ORI_CLASS_TAG, clz);
        // Removal runs after oriClass is put, so naming oriClass in excludeAttrNames would remove
        // it again.
        for (String attrName : excludeAttrNames) {
            attrs.remove(attrName);
        }
    }


    /**
     * Returns null rather than throwing when the class cannot be found, is not XMLable, cannot be
     * built with a no-argument constructor or fails while reading.
     */
    public <T extends XMLable> T newInstanceTarget(XMLableReader reader, String clz) {
        try {
            Class<?> targetClass = StableUtils.classForName(clz);
            if (targetClass == null || !XMLable.class.isAssignableFrom(targetClass)) {
                return null;
            }
            T t = (T) targetClass.newInstance();
            if (t == null) {
                return null;
            }
            t.readXML(reader);
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (t != null) {
            t.writeXML(writer);
            return;
        }
        // No start or end tag is written here, only attributes and child elements, so they belong
        // to whatever element the writer currently has open.
        for (String attrName : attrs.keySet()) {
            writer.attr(attrName, attrs.get(attrName));
        }
        for (PluginXmlHolder holder : xmlTags) {
            holder.writeXML(writer);
        }
    }

    @Override
    public ClassNotFoundHolder clone() throws CloneNotSupportedException {
        // super.clone shares excludeAttrNames with the original, while the tag holders, the
        // attributes and the target are copied below.
        ClassNotFoundHolder clone = (ClassNotFoundHolder) super.clone();
        clone.xmlTags = new ArrayList<PluginXmlHolder>();
        for (PluginXmlHolder holder : xmlTags) {
            clone.xmlTags.add(holder.clone());
        }
        clone.attrs = new HashMap<String, String>(attrs);
        if (t != null) {
            clone.t = (T) t.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash ignore excludeAttrNames and compare only the raw tree, the
        // attributes and the target.
        return obj instanceof ClassNotFoundHolder && AssistUtils.equals(this.xmlTags, ((ClassNotFoundHolder) obj).xmlTags)
                && AssistUtils.equals(this.attrs, ((ClassNotFoundHolder) obj).attrs)
                && AssistUtils.equals(this.t, ((ClassNotFoundHolder) obj).t);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(xmlTags, attrs, t);
    }
}
