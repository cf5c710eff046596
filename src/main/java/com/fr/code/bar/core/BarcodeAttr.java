package com.fr.code.bar.core;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 这个类会被直接写到XML中
 */
public class BarcodeAttr implements XMLable {

    /**
     * Barcode types.
     */
    public static final int CODE39 = 0;     ///< type value for Code 3 of 9 barcode
    /**
     * These numbers are stored in XML as the type attribute, so existing values must keep their
     * numbers.
     */
    public static final int CODE39CHECK = 1;     ///< type value for Code 3 of 9 barcode internal Check
    public static final int CODABAR = 2;     ///< type value for Codabar
    public static final int CODE128 = 3;     ///< type value for Code 128
    public static final int CODE128A = 4;     ///< type value for Code 128; start with subtype A
    public static final int CODE128B = 5;     ///< type value for Code 128; start with subtype B
    public static final int CODE128C = 6;     ///< type value for Code 128; start with subtype C
    public static final int EAN128 = 7;     ///< type value for Code 128 Application Identifier Field Separator
    public static final int USPS = 8;     ///< type value for US Postal Service 39 Barcode
    public static final int SHIPMENT_ID = 9;     ///< type value for Code 25 Shipment Identification Number (MSI/Plessey)
    public static final int SSCC_18 = 10;    ///< type value for Serial Shipping Container Code (18 Digit)
    public static final int SCC_14 = 11;    ///< type value for Shipping Container Code (14 Digit)
    public static final int GTIN = 12;    ///< type value for Code 25 GTIN
    public static final int PDF417 = 13;    ///< type value for PDF417 Barcode
    public static final int USD_4 = 14;    ///< type value USD-4 Barcode
    public static final int NW_7 = 15;    ///< type value NW-7 Barcode
    public static final int QRCODE = 16;
    public static final int ITF25 = 17;  // Interleaved 2 of 5 barcode.
    public static final int EAN13 = 18;  //EAN13 barcode

    /**
     * writeXML leaves out width and height when they equal these defaults.
     */
    private static final int DEFAULT_WIDTH      = 1; // 1 pix
    private static final int DEFAULT_HEIGHT     = 30;
    private int        type      = CODE39;
    private double     barWidth  = DEFAULT_WIDTH;
    private int        barHeight = DEFAULT_HEIGHT;
    /**
     * readXML falls back to these same values (7, 1, 1) when the attributes are absent.
     */
    private int        RCodeVersion = 7;
    private int        RCodeErrorCorrect = 1;
    private int        RcodeDrawPix = 1;
    //是否绘制文本
    private boolean    drawingText = true;

    /**
     * CODE39 is also the type that writeXML leaves out.
     */
    public BarcodeAttr() {
        this(CODE39);
    }

    /**
     * 构造函数。
     */
    public BarcodeAttr(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public boolean isDrawingText() {
        return drawingText;
    }

    public void setDrawingText(boolean drawingText) {
        this.drawingText = drawingText;
    }

    public void setRCodeVersion(int version) {
        this.RCodeVersion = version;
    }

    public void setRCodeErrorCorrect(int correct) {
        this.RCodeErrorCorrect = correct;
    }

    public void setRcodeDrawPix(int pix) {
        this.RcodeDrawPix = pix;
    }

    public int getRCodeVersion() {
        return RCodeVersion;
    }

    public int getRCodeErrorCorrect() {
        return RCodeErrorCorrect;
    }

    public int getRcodeDrawPix() {
        return RcodeDrawPix;
    }

    public void readXML(XMLableReader reader) {

          this.type= reader.getAttrAsInt("type",0);
          this.barWidth = reader.getAttrAsDouble("width", 1.0);
          this.barHeight = reader.getAttrAsInt("height", DEFAULT_HEIGHT);
          this.drawingText = reader.getAttrAsBoolean("draw", true);
            this.RCodeVersion = reader.getAttrAsInt("RCodeVersion",7);
            this.RCodeErrorCorrect = reader.getAttrAsInt("RCodeErrorCorrect",1);
            this.RcodeDrawPix = reader.getAttrAsInt("RcodeDrawPix",1);

    }

    /**
     * Writes the attribute as the tag content.
     *
     * @param writer the output stream to archive
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("BarcodeAttr");
        // Attributes equal to their defaults are skipped to keep the XML short.
        if(this.type != CODE39){
            writer.attr("type", this.type);
        }
        if (this.barWidth != DEFAULT_WIDTH) {
            writer.attr("width", this.barWidth);
        }
        if (this.barHeight != DEFAULT_HEIGHT) {
            writer.attr("height", this.barHeight);
        }
        if (!this.drawingText) {
            writer.attr("draw", this.drawingText);
        }

        // Unlike the fields above, these are written even at their default values. The first two
        // are written when zero or above; the draw-pixel value only when above zero.
        if(RCodeVersion >= 0){
            writer.attr("RCodeVersion", RCodeVersion);
        }

        if(RCodeErrorCorrect >= 0){
            writer.attr("RCodeErrorCorrect", RCodeErrorCorrect);
        }

        if(RcodeDrawPix > 0){
            writer.attr("RcodeDrawPix", RcodeDrawPix);
        }
        writer.end();
    }

    public String toString(){
        return BarCodeUtils.getBarCodeTypeName(type);
    }

    /**
     * equals方法。
     *
     * @param o 要比较的对象。
     * @return 相等就返回true。
     */
    public boolean equals(Object o) {
        // All seven fields must match, and barWidth is compared exactly with ==, so 1.0 and
        // 1.0000001 differ.
        return o instanceof  BarcodeAttr
               && this.type== ((BarcodeAttr)o).type
               && this.barHeight== ((BarcodeAttr)o).barHeight
               && this.barWidth == ((BarcodeAttr)o).barWidth
               && this.drawingText== ((BarcodeAttr)o).drawingText
            && this.RCodeVersion== ((BarcodeAttr)o).RCodeVersion
            && this.RCodeErrorCorrect== ((BarcodeAttr)o).RCodeErrorCorrect
            && this.RcodeDrawPix== ((BarcodeAttr)o).RcodeDrawPix;
    }

    /**
     * 克隆。
     */
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive, so this shallow copy shares no state with the original.
        return super.clone();
    }

}
