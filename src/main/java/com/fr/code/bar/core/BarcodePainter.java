/*
 * Draws a barcode for a text string according to a BarcodeAttr, and can also save it to XML or
 * render it as a Base64 PNG for JSON. setText reads the attribute's type, so barcodeAttr must be
 * set first, and the two-argument constructor assigns it in that order. readXML fills text and
 * barcodeAttr one child tag per call, using the same tags that writeXML emits.
 */
package com.fr.code.bar.core;

import com.fr.base.Base64;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.code.BarcodeImpl;
import com.fr.code.TagPainter;
import com.fr.code.bar.BarcodeException;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.pinyin.ChineseHelper;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class BarcodePainter extends TagPainter {

    /**
     * Text to encode; while it is null, paint draws nothing.
     */
    private String text = null;

    private BarcodeAttr barcodeAttr = null ;

    public BarcodePainter(){

    }

    public BarcodePainter(BarcodeAttr barcodeAttr, String text){
        this.barcodeAttr = barcodeAttr;
        this.setText(text);
    }

    public BarcodeAttr getBarcodeAttr() {
        return barcodeAttr;
    }

    public void setBarcodeAttr(BarcodeAttr barcodeAttr) {
        this.barcodeAttr = barcodeAttr;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Text holding Chinese characters is stored as null for every type except QRCODE;
        // barcodeAttr must be non-null whenever the text contains Chinese.
        if(ChineseHelper.containChinese(text) && this.barcodeAttr.getType() != BarcodeAttr.QRCODE){
            /**
             * 本版本barcode4j还不支持对中文包含在Code128,Code39条形码内。
             */
            this.text = null;
        } else {
            this.text = text;
        }
    }


    /**
     * Draws the barcode centred in a width by height box; a BarcodeException is logged rather than
     * thrown.
     */
    public void paint(Graphics g, int width, int height, int resolution, Style style) {

        if(text == null) {
            return;
        }

        Font oldFont = g.getFont();
        try {
            BarcodeImpl barcodeImpl = BarCodeUtils.getBarcodeImpl(this);

            if (style.getFRFont() != null) {
                Font font = style.getFRFont();
                // Point size is scaled from 72 dpi to the target resolution, e.g. a 12pt font at
                // 144 dpi becomes 24.
                font = font.deriveFont(font.getSize2D() * resolution / 72);
                barcodeImpl.setFont(font);
                g.setFont(font);
                barcodeImpl.setForeground(style.getFRFont().getForeground());
            } else {
                // Without a style font, only the Graphics gets the default font; the barcode is
                // given no font or foreground here.
                Font font = FRFont.getInstance();
                font = font.deriveFont(font.getSize2D() * resolution / 72);
                g.setFont(font);
            }

            Background bg = style.getBackground();
            // Only a plain colour background is passed on; other background kinds are ignored
            // here.
            if (null != bg && bg instanceof ColorBackground) {
                barcodeImpl.setBackground(((ColorBackground) bg).getColor());
            }

            // Centring offsets, e.g. a 200-wide cell with a 150-wide barcode gives dx = 25; a
            // barcode wider than the cell gets a negative offset.
            double dx = (width - barcodeImpl.getWidth()) / 2;
            double dy = (height - barcodeImpl.getHeight()) / 2;
            barcodeImpl.draw((Graphics2D) g, (int)dx, (int)dy);
        } catch (BarcodeException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        } finally {
            // Runs on every exit, so the caller's font is restored after both errors and normal
            // drawing.
            g.setFont(oldFont);
        }

    }

    /**
     * 返回字符串表示
     * @return  空字符串
     */
    public String toString() {
        return "";
    }

    /**
     * 克隆。
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 将条形码写入XML文档中。
     *
     * @param writer XML文档输出流。
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes the superclass state, then the BarCodeText tag, then BarcodeAttr when present,
        // all inside one XMLable element.
        writer.startTAG("XMLable");
        super.writeXML(writer);
        // barcode text
        writer.startTAG("BarCodeText")
                .attr("barcodeText",text)
                .end();

        if (barcodeAttr != null) {
            barcodeAttr.writeXML(writer);
        }

        writer.end();
    }


    /**
     * 读取属性。
     *
     * @param reader 输入流。
     */
    public void readXML(XMLableReader reader) {
         if (reader.isChildNode()) {
             String tagName = reader.getTagName();
             if ("BarCodeText".equalsIgnoreCase(tagName)) {
                 String textString = null;
                 // A missing barcodeText attribute keeps the current text; this path sets the
                 // field directly, so the Chinese check in setText is not applied.
                 if((textString = reader.getAttrAsString("barcodeText", null)) != null){
                     this.text = textString;
                 }
             } else if ("BarcodeAttr".equalsIgnoreCase(tagName)) {
                 // A fresh attribute object is filled from the tag and replaces any previous one.
                 BarcodeAttr barcodeAttr = new BarcodeAttr();
                 barcodeAttr.readXML(reader);
                 this.barcodeAttr = barcodeAttr;
             }
         }
    }

    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        return obj instanceof BarcodePainter
                && ComparatorUtils.equals(((BarcodePainter)obj).getBarcodeAttr(), this.barcodeAttr)
                && ComparatorUtils.equals(((BarcodePainter)obj).getText(), this.text);
    }

    public JSONObject toJSONObject(NodeVisitor visitor, Repository repo, int resolution, int scale) throws JSONException {
        // Renders the barcode to an image at the repository's resolution and the given scale, then
        // returns it as Base64 PNG with layout code 4.
        Image image = BarCodeUtils.value2Image(this, repo.getResolution(), null, resolution, scale);
        return new JSONObject().put("type", "image").put("value", Base64.encode(image, "png")).put("imageLayout", 4);
    }
}
