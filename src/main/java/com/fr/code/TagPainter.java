/*
 * Base of painters that draw a cell's value as a code on a Graphics and describe it as JSON, while
 * also being written to XML.
 */
package com.fr.code;

import com.fr.base.Style;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

import java.awt.Graphics;

/**
 * Paints the value of a cell as a code (e.g. a barcode) instead of its text.
 */
public abstract class TagPainter implements XMLable {

    /**
     * Paints the code into a cell of the size given.
     */
    public abstract void paint(Graphics g, int width, int height, int resolution, Style style);

    /**
     * @return the code as JSON for a page
     */
    public abstract JSONObject toJSONObject(NodeVisitor visitor, Repository repo, int resolution, int scale) throws JSONException;

    /**
     * Writes what all painters share: nothing so far.
     */
    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * Object.clone gives a shallow copy, so fields holding objects end up shared by the copy and
     * the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
