/*
 * Stores named Style objects in a HashMap and reads and writes them as XML: a Styles element
 * holding one SAttr child per name, each wrapping a Style element. readXML is called once per
 * reader event. It clears the map on the attribute pass and adds one entry for each SAttr child.
 */
package com.fr.config;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * StyleMap 类，保存名称到Style的映射。
 *
 */
public class StyleMap implements XMLable{
    //Map中的值为Style
    private Map<String,Style> styleMap = new HashMap<String,Style>();
    
    /**
     * 读取XMLableReader
     * @param reader XMLableReader
 */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass comes before any child, so reading replaces the previous contents
            // instead of merging with them.
            this.styleMap.clear();
        }
        if (reader.isChildNode() && "SAttr".equals(reader.getTagName())) {
            String styleName = "";
            String tmp;
            if ((tmp = reader.getAttrAsString("name", null)) != null) {
                styleName = tmp;
            }
            // The style name is carried in the XMLObject so the inner reader can key the parsed
            // style by it.
            reader.readXMLObject(new XMLObject(styleName){

                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
                        // A Style element carrying a style_name attribute is skipped, so only
                        // fully written styles are stored.
                        if(reader.getAttrAsString("style_name", null) == null){
                            Style style = BaseXMLUtils.readFullStyle(reader);
                            StyleMap.this.styleMap.put((String)this.getObject(), style);
                        }
                    }
                }
                
            });
        }
    }

    /**
     * 写入xml
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Styles");
        Iterator iterator = styleMap.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String)iterator.next();
            Style style = (Style)styleMap.get(name);
            // Entries with a null style are left out of the output.
            if(style != null){
                writer.startTAG("SAttr").attr("name", name);
                BaseXMLUtils.writeStyle(writer,style);
                writer.end();
            }
        }
        writer.end();
    }
    
    /**
     * 复制当前对象
     * @return 复制的对象
     * @throws CloneNotSupportedException 不支持复制异常
     */
    public Object clone() throws CloneNotSupportedException {
        StyleMap cloned = (StyleMap) super.clone();
        // Copies the entries into a new map, so a put on either object does not affect the other;
        // the Style objects themselves stay shared.
        cloned.styleMap = new HashMap<String,Style>(this.styleMap);
        return cloned;
    }

    /**
     * 添加一个样式
     * @param styleName 样式名
     * @param style 样式
     */
    public void put(String styleName, Style style) {
       this.styleMap.put(styleName, style);
    }

    /**
     * 获取所有样式
     * @return 所有样式
     */
    public Map<String,Style> getAllStyles() {
        return this.styleMap;
    }

}
