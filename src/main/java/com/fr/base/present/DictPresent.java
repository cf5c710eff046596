/*
 * Presents a cell value by looking it up in a Dictionary, and falls back to the superclass when
 * there is no dictionary or no value. Formulas are first resolved to their result, and FArray and
 * JSONArray values are mapped element by element through the same lookup, so nested arrays are
 * translated recursively. The dictionary also supplies dependencies and correlation analysis, is
 * read from and written to XML, and is deep-copied on clone.
 */
package com.fr.base.present;

import com.fr.base.BaseFormula;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class DictPresent extends AbstractPresent implements Sharable {

    private Dictionary dict;

    public DictPresent() {

    }

    public DictPresent(Dictionary dict) {
        this.dict = dict;
    }

    public Dictionary getDictionary() {
        return this.dict;
    }

    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    /**
     * Any value the dictionary maps to null is returned unchanged, so unknown keys display as
     * their raw value. Example: an FArray [1, 9] with a dictionary that maps only 1 to "A"
     * presents as ["A", 9].
     */
    public Object present(Object ob, Calculator cal) {
        if (dict == null || ob == null) {
            return super.present(ob, cal);
        }
        if (ob instanceof BaseFormula) {
            ob = ((BaseFormula) ob).getResult();
        }
        Object r = null;
        if (ob instanceof FArray) {
            FArray a = new FArray();
            FArray fa = (FArray) ob;
            for (int i = 0; i < fa.length(); i++) {
                Object p = fa.elementAt(i);
                a.simpleAdd(present(p, cal));
            }
            r = a;
        } else if (ob instanceof JSONArray) {
            // The converted value goes back through present, so it is handled by whichever branch
            // matches its new type.
            r = present(((JSONArray) ob).toRecurseList(), cal);
        } else {
            r = dict.get(ob, cal);
        }
        return r == null ? ob : r;
    }

    /**
     * 带当前单元格的展现, 结果与不带单元格的展现相同
     */
    public Object present(Object ob, Calculator cal, ColumnRow cur) {
        return present(ob, cal);
    }

    /**
     * 分析数据列之间的关联性
     */
    public void analyzeCorrelative(CalculatorProvider cp, ExTool ee, ColumnRow src) {
        if (dict != null) {
            dict.analyzeCorrelative(cp, ee, src);
        }
    }

    public String[] dependence(CalculatorProvider cp) {
        return dict == null ? super.dependence(cp) : dict.dependence(cp);
    }


    @Override
    public void readXML(XMLableReader xmlableReader) {
        if (xmlableReader.isChildNode()) {
            String tag = xmlableReader.getTagName();
            // The Dictionary and Dict tags are loaded the same way, so either tag name is accepted
            // on read.
            if ("Dictionary".equals(tag)) {
                this.dict = DataCoreXmlUtils.readXMLDictionary(xmlableReader);
                return;
            }
            if ("Dict".equals(tag)) {
                this.dict = DataCoreXmlUtils.readXMLDictionary(xmlableReader);
                return;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter printWriter) {
        if (dict != null) {
            DataCoreXmlUtils.writeXMLDictionary(printWriter, dict);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DictPresent
                && ComparatorUtils.equals(this.dict, ((DictPresent) obj).dict);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DictPresent dp = (DictPresent) super.clone();
        // The dictionary is cloned so the copy can be edited without changing this instance; a
        // null dictionary stays null.
        if (dict != null) {
            dp.dict = (Dictionary) this.dict.clone();
        }
        return dp;
    }

}
