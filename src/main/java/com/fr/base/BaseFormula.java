/*
 * Base for formulas whose text can refer to cells as ColumnRow values. It holds the formula text,
 * a rewritten copy of that text, the computed result, and two flags that control evaluation. Text
 * is stored without its leading "=" and the getters add it back, so setContent and getContent
 * round-trip whatever the caller typed. Java serialization writes the transient result explicitly.
 * XML persistence writes the flags, the text and, when present, the result. Cell-reference edits
 * and dependency lookups parse the stored text through CalculatorUtils and BaseScriptUtils.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AbstractFormulaProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.ModColumnRowProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CalculatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.antlr.ANTLRException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class BaseFormula extends AbstractFormulaProvider implements XMLable, ColumnRowRelated {

    // 自定义的数据处理公式
    protected String content = "";
    // 变换后的公式
    private String transferContent = "";
    // 公式计算的结果
    // transient-排除JAVA序列化
    private transient Object result = null;
    // 直接的结果
    private transient Object originResult = null;
    // 解析的时候，执行数据
    private boolean reserveInResult = false;

    // 生成报表和web上时执行计算, 默认为true
    private boolean reserveOnWriteOrAnaly = true;

    protected BaseFormula() {

    }
    
    /**
     * Only the first character is dropped, and only when StableUtils.canBeFormula accepts the
     * string; otherwise the text comes back unchanged.
     */
    public static String getPureFormulaContent(String formula){
		return StableUtils.canBeFormula(formula) ? formula.substring(1) : formula;
    }

    /**
     * 得到公式内容
     */
    public String getContent() {
        // Adds the "=" back for display, so content "A1+1" becomes "=A1+1". Content whose trimmed
        // form already starts with "=" is returned as is.
        if(content.trim().startsWith("=")){
        	return content;
        }
        return "=" + content;
    }
    
    public String getPureContent() {
        // Reverse of getContent: gives the text without "=", as dependence() needs.
        if(content.trim().startsWith("=")){
        	return content.substring(1);
        }
        return content;
    }

    /**
     * 设置公式内容
     */
    public void setContent(String _content) {
        // Only a leading "=" triggers trimming. "  =SUM(A1)" is stored as "SUM(A1)", but "
        // SUM(A1)" keeps its spaces. A null argument throws NullPointerException at trim().
        this.content = _content;
        if(this.content.trim().startsWith("=")){
        	this.content = this.content.trim().substring(1);
        }
    }
    
    /**
     * 得到转换后的公式内容
     */
    public String getTransferContent() {
        if(transferContent.trim().startsWith("=")){
        	return transferContent;
        }
    	return "=" + transferContent;
    }

    /**
     * 设置转换后的公式内容
     */
    public void setTransferContent(String _content) {
        // Same handling as setContent, applied to the rewritten text.
        this.transferContent = _content;
        if(this.transferContent.trim().startsWith("=")){
        	this.transferContent = this.transferContent.trim().substring(1);
        }
    }


    /**
     * 得到公式计算过的结果
     *
     * @return 公式计算结果
     */
    public Object getResult() {
        return result;
    }

    /**
     * 设置公式计算过的结果
     *
     * @param r 结果
     */
    public void setResult(Object r) {
        this.result = r;
    }

    public void setOriginResult(Object originResult) {
        this.originResult = originResult;
    }

    /**
     * Returns the direct value, or the computed result when originResult is null or
     * Primitive.NULL.
     */
    public Object getResultForCurrentValue() {
        if (originResult == null || originResult == Primitive.NULL) {
            return result;
        } else {
            return originResult;
        }
    }

    /**
     * 是否在生成报表时执行公式并保存结果
     *
     * @return 执行并保存结果则返回true
     */
    public boolean isReserveInResult() {
        return reserveInResult;
    }

    /**
     * 设置是否在生成报表时执行公式并保存结果
     *
     * @param reserveInResult 执行并保存结果则返回true
     */
    public void setReserveInResult(boolean reserveInResult) {
        this.reserveInResult = reserveInResult;
    }

    /**
     * 是否生成报表和web上预览时执行公式,默认为true
     *
     * @return 若执行则返回true
     */
    public boolean isReserveOnWriteOrAnaly() {
        return reserveOnWriteOrAnaly;
    }

    /**
     * 设置是否生成报表和web上预览时执行公式
     *
     * @param reserveOnWriteOrAnaly 若执行则返回true
     */
    public void setReserveOnWriteOrAnaly(boolean reserveOnWriteOrAnaly) {
        this.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;
    }

    /**
     * 构造公式, 用于快速构建公式代码
     *
     * @return 公式构造器
     */
    public static FormulaBuilder createFormulaBuilder() {
        return new FormulaBuilder();
    }

    /**
     * 判断公式是否为空
     *
     * @return 是则返回true
     */
    @Override
    public boolean isEmpty() {
        // Empty means the stored text is exactly "", since getContent then gives "=".
        // Whitespace-only text gives "=   " and so is not empty.
        return ComparatorUtils.equals("=", getContent());
    }

    /**
     * 判断是是否属于result
     * 是则返回true
     */
    public boolean isResult(){
        return false;
    }

    /**
     * 修改公式中的行列引用
     *
     * @param mod 修改过程
     */
    @Override
    public void modColumnRow(ModColumnRowProvider mod) {
        // Blank text is skipped. The rewritten statement goes back through setContent, so any "="
        // it carries is stripped again.
        if (StringUtils.isNotBlank(this.content)) {
            this.setContent(mod.mod_fm_statement(this.content));
        }
    }

    /**
     * 获取公式中涉及到的行列坐标
     *
     * @return 所有关联的行列
     */
    public ColumnRow[] getRelatedColumnRows(){
        if (StringUtils.isNotBlank(this.content)) {
            try {
                // A parse error is logged and treated like blank text, giving an empty array.
                return CalculatorUtils.relatedColumnRowArray(this.content);
            } catch (ANTLRException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return new ColumnRow[0];
    }

    @Override
    public String[] dependence(CalculatorProvider cal) {
        return BaseScriptUtils.getDependenceByFormula(getPureContent());
    }

    /**
     * 反序列化数据内容
     *
     * @param in 输入流
     * @throws ClassNotFoundException 类文件丢失
     * @throws IOException            流获取错误
     */
    @SuppressWarnings("RedundantThrows")
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        // The order must match writeObject: default fields first, then the transient result, which
        // would otherwise be lost. originResult is not written and reads back as null.
        in.defaultReadObject();
        result = in.readObject();
    }

    /**
     * 序列化数据内容
     *
     * @param out 输出流
     * @throws IOException 流获取错误
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(result);
    }

    /**
     * 读取xml
     *
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes are read. "Attributes" carries the two flags, defaulting to false and
        // true when absent, plus the formula text. "O" carries a stored result.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Attributes".equals(tag)) {
                this.setReserveInResult(reader.getAttrAsBoolean("reserveExecute", false));
                this.setReserveOnWriteOrAnaly(reader.getAttrAsBoolean("reserveInWeb", true));
                String value = reader.getElementValue();
                if (value != null) {
                    this.setContent(value);
                }
            } else if ("O".equals(tag)) {
                this.setResult(GeneralXMLTools.readObject(reader));
            }
        }
    }

    /**
     * 写入到xml
     *
     * @param writer xml写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes");
        // A flag is written only when it differs from its default, and readXML supplies that
        // default when the attribute is missing, so a round trip restores both flags.
        if (this.isReserveInResult()) {
            writer.attr("reserveExecute", this.isReserveInResult());
        }
        if (!this.isReserveOnWriteOrAnaly()) {
            writer.attr("reserveInWeb", this.isReserveOnWriteOrAnaly());
        }
        // The text is written with its "=", which setContent strips again on reading.
        writer.textNode(this.getContent());
        writer.end();

        Object result = this.result;
        if (result != null) {
            GeneralXMLTools.writeObject(writer, result);
        }
    }

    /**
     * 判断是否相等
     *
     * @param obj 对比对象
     * @return 相等返回true
     */
    public boolean equals(Object obj) {
        // Only the two flags and the formula text are compared; result, originResult and
        // transferContent play no part.
        return obj instanceof BaseFormula &&
                isReserveInResult() == ((BaseFormula) obj).isReserveInResult() &&
                isReserveOnWriteOrAnaly() == ((BaseFormula) obj).isReserveOnWriteOrAnaly() &&
                ComparatorUtils.equals(getContent(), ((BaseFormula) obj).getContent());
    }

    /**
     * 转成字符串
     *
     * @return 字符串
     */
    @Override
    public String toString() {
        return getContent();
    }

    /**
     * 克隆
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException 异常
     */
    @Override
    public BaseFormula clone() throws CloneNotSupportedException {
        // Fields are copied after super.clone, and result is assigned by reference, so both
        // formulas share the same result object.
        BaseFormula formula = (BaseFormula) super.clone();
        formula.content = content;
        formula.transferContent = transferContent;
        formula.result = result;
        formula.reserveInResult = reserveInResult;
        formula.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;

        return formula;
    }
}
