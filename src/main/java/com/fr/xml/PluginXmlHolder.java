/*
 * One node of a raw XML tree, holding a tag name, an attribute map, optional text and ordered
 * child nodes. Trees are built from outside through addChild and setElementVal, so readXML does
 * nothing. writeXML emits a full element with its text before its children, recursing depth-first.
 */
package com.fr.xml;

import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginXmlHolder implements XMLable, ParentNodeProvider {

    private String xmlTag;
    /**
     * The map is taken as given without copying, so later changes to the caller's map show up
     * here.
     */
    private Map<String, String> attrs;
    private String elementVal;
    private List<PluginXmlHolder> children = new ArrayList<PluginXmlHolder>();

    public PluginXmlHolder(String xmlTag, Map<String, String> attrs) {
        this.xmlTag = xmlTag;
        this.attrs = attrs;
    }

    @Override
    public void addChild(PluginXmlHolder holder) {
        children.add(holder);
    }



    public void setElementVal(String elementVal) {
        this.elementVal = elementVal;
    }

    public String getXmlTag() {
        return xmlTag;
    }

    public String getAttr(String attrName) {
        // A null map gives an empty string, but a missing name in a present map gives null, so
        // callers should handle both.
        if (attrs == null) {
            return StringUtils.EMPTY;
        }
        return attrs.get(attrName);
    }

    public String getElementVal() {
        return elementVal;
    }

    public PluginXmlHolder[] getChildren() {
        // Returns a new array, so changing it does not change this node's children.
        return children.toArray(new PluginXmlHolder[children.size()]);
    }

    @Override
    public void readXML(XMLableReader reader) {
        //并不需要read
    }


    @Override
    public void writeXML(XMLPrintWriter writer) {
        // For <a x="1">t<b/></a>, this writes startTAG a, attr x, text t, then b's own writeXML,
        // then end.
        writer.startTAG(xmlTag);
        for (String attrName: attrs.keySet()) {
            writer.attr(attrName, attrs.get(attrName));
        }
        if (elementVal != null) {
            writer.textNode(elementVal);
        }
        for (PluginXmlHolder holder : children) {
            holder.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PluginXmlHolder holder = (PluginXmlHolder) super.clone();
        holder.elementVal = this.elementVal;
        holder.xmlTag = this.xmlTag;
        if (attrs != null) {
            holder.attrs = new HashMap<String, String>(attrs);
        }
        // The attribute map and the child list are new, but the child nodes themselves are shared
        // with the original, so editing a child affects both copies.
        holder.children = new ArrayList<PluginXmlHolder>(children);
        return holder;
    }

    @Override
    public int hashCode() {
        // The hash and equality recurse through the children, so their cost grows with the size of
        // the subtree.
        return AssistUtils.hashCode(xmlTag, elementVal, attrs, children);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PluginXmlHolder &&
                AssistUtils.equals(this.xmlTag, ((PluginXmlHolder) obj).xmlTag) &&
                AssistUtils.equals(this.elementVal, ((PluginXmlHolder) obj).elementVal) &&
                AssistUtils.equals(this.attrs, ((PluginXmlHolder) obj).attrs) &&
                AssistUtils.equals(this.children, ((PluginXmlHolder) obj).children);

    }
}
