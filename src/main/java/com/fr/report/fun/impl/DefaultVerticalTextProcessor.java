/*
 * Lays out text vertically for a cell and returns the rows to draw. process turns the text into
 * columns, either wrapped once the pixel total passes widthOfCell or kept as one column, while an
 * int array carries the length of the longest column. Each column is then widened to full-width
 * characters, and verticalToHorizontal reads across the columns row by row to build the output.
 * Rotated text is returned unchanged, and null or empty text gives an empty array.
 */
package com.fr.report.fun.impl;

import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.PT;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * 将文字竖行处理默认实现类
 */
public class DefaultVerticalTextProcessor extends AbstractVerticalTextProcessor {

	/**
	 * Pixel width compared with charWidth in verticalToHorizontal; a character exactly this wide
	 * gets one extra space after it in its row.
	 */
	private static int ONECHARACTERLEN = 6;
	private static final char SBC_SPACE = 12288; // 全角空格（双字节）
	private static final char DBC_SPACE = 32; // 半角空格（单字节）
	private static final char DBC_CHAR_END = 127; // 半角字符结束位置（单字节）
	private static final int CONVERT_STEP = 65248; // （双字节 - 单字节）

    /**
     * 从左向右 从右向左
     * @return  下拉框选项
     */
    public String[] getComboxOption() {
        // Labels are looked up in the current locale on each call, left-to-right first.
        return new String[]{
                InterProviderFactory.getProvider().getLocText("Fine-Core_Vertical_LeftToRight"),
                InterProviderFactory.getProvider().getLocText("Fine-Core_Vertical_RightToLeft")
        };
    }

    /**
     * 竖向格式文字处理
     * @param text  文字
     * @param style 样式
     * @param targetFont 目标字体
     * @param widthOfCell 单元格宽度
     * @param heightOfCell 单元格高度
     * @param resolution 分辨率
     * @return 文字
     */
    @Override
    public String[] process(String text, Style style, Font targetFont, double widthOfCell, double heightOfCell, int resolution) {
        // With no target font given, the style's font supplies the metrics, so line height and
        // character widths follow the cell style.
        if (targetFont == null) {
            targetFont = style.getFRFont();
        }
        String verticalText[]; // 竖行文字
        List<String> resultList = new ArrayList<String>();

        if (!(text != null && text.length() > 0)) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        //旋转不做处理
        if (style.getRotation() != 0) {
            resultList.add(text);

            verticalText = new String[1];
            verticalText[0] = text;

            return verticalText;
        }
        // Symbols are converted first; printable ASCII is widened to full-width after splitting.
        text = SymbolConverter.convertVerticalSymbol(style, text);

        List<String> textList = new ArrayList<String>(); // text按照单元格宽度拆分的结果
        int maxNumberLine = 0; // 文字列数最多的那一行
        FontMetrics metrics = GraphHelper.getFontMetrics(targetFont);
        int lineHeight = metrics.getHeight();
        int textStyle = style.getTextStyle();
        int alignment = style.getVerticalAlignment();
        // Only index 0 is read, as the length of the longest column; passing an array lets the
        // helpers raise or lower it in place.
        int lineNumberMax[] = new int[2];
        lineNumberMax[0] = maxNumberLine;

        // 0 为自动换行
        if (textStyle == 0) {
            lineTextListWrapText(textList, alignment, text, widthOfCell, lineNumberMax, lineHeight, style, resolution);
        } else {
            lineTextListNotWrapText(textList, text, lineNumberMax);
        }
        // Widening comes after splitting, so wrapping sees the converted symbols but not
        // full-width letters; each character maps to exactly one, so column lengths do not change.
        for (int i = 0; i < textList.size(); i++) {
            textList.set(i, half2Full(textList.get(i)));
        }
        // One output row is built per index below lineNumberMax[0]; characters past that index in
        // any column are not emitted.
        verticalToHorizontal(textList, resultList, metrics, lineNumberMax, style);

        verticalText = resultList.toArray(new String[resultList.size()]);
        return verticalText;
    }

    /**
     * 自动换行情况下处理文字
     * @param resultList    结果文字
     * @param alignment 对齐
     * @param text 文字
     * @param widthOfCell 单元格宽度
     * @param lineNumberMax 之前最大列数
     * @param lineHeight 行高
     * @param style 样式
     * @param resolution 分辨率
     */
     private static void lineTextListWrapText(List<String> resultList, int alignment, String text, double widthOfCell, int lineNumberMax[], int lineHeight,
             Style style, int resolution) {
         double wrapWidth = widthOfCell;
         // onlySpace stays true until the first non-space, so leading spaces are kept as
         // characters and later spaces are dropped.
         boolean onlySpace = true;

         int lineNumber = 0;
         int lineLength = 0;
         // Pixel step per character: line height plus spacing before, spacing after and line
         // spacing. E.g. 16 + 2 + 2 + 0 = 20, so a 100 px cell takes 5 characters a column.
         int sumStringLength = (int) (lineHeight + (PT.pt2pix(style.getSpacingBefore(), resolution))
                 + (PT.pt2pix(style.getSpacingAfter(), resolution)) + PT.pt2pix(style.getLineSpacing(), resolution));
         StringBuffer currentString = new StringBuffer();
         for (int i = 0; i < text.length(); i++) {
             char currentChar = text.charAt(i);

             //出现过非空格字符后跳过空格
             if( currentChar == ' ' && !onlySpace){
                 continue;
             }
             // A real newline closes the column and resets both counters, but leaves the maximum
             // as it is.
             if(currentChar == '\n') {
                 resultList.add(currentString.toString());
                 currentString.delete(0, currentString.length());
                 lineLength = 0;
                 lineNumber = 0;
                 continue;
             }

             if(currentChar != ' ' ){
                 onlySpace = false;
             }

             if (currentChar == '\\') {
                 // A backslash followed by 'n' is a written line break: both characters are
                 // consumed and the column is closed like a real newline. Any other backslash is
                 // kept as text.
                 if(i +1 < text.length() && text.charAt(i+1) == 'n'){
                     i ++;

                     resultList.add(currentString.toString());
                     currentString.delete(0, currentString.length());
                     lineLength = 0;

                     lineNumber ++;
                     lineNumberMax[0] = Math.max(lineNumberMax[0], lineNumber);

                     lineNumber = 0;
                     continue;
                 }
             }

                currentString.append(currentChar);
                lineLength += sumStringLength;
                lineNumber ++;
                lineNumberMax[0] = Math.max(lineNumberMax[0], lineNumber);

             // Once the column passes wrapWidth, it is emitted without its last character, which
             // starts the next column. E.g. with a step of 20 and a width of 100, the sixth
             // character brings lineLength to 120, so five characters are emitted, the sixth
             // stays, lineLength becomes 20 and the maximum is capped at 5.
             if(lineLength > wrapWidth ){
                        resultList.add(currentString.substring(0, currentString.length() - 1));
                        currentString.delete(0, currentString.length() - 1);
                        lineLength =  sumStringLength;
                        lineNumberMax[0] = Math.min(lineNumberMax[0], lineNumber - 1);
                        lineNumber = 1;
             }
         }
         // The last column is padded by alignment to the rows that verticalToHorizontal emits, the
         // length of the longest column, unless it is the only column.
         addLastVerticalText(resultList, currentString, lineNumberMax[0], alignment);
    }

    /**
         * 自适应高度 为每一行文字根据最大字数处理对齐
     * @param textList    结果文字
     * @param textList2  最后一行文字
     * @param maxVerticalNumber 垂直方向最大的字数
     * @param alignment 对齐
     */
    private static void addLastVerticalText(List<String> textList, StringBuffer textList2, int maxVerticalNumber, int alignment) {
        // With no earlier column, the last one is added as it is, so a single column gets no
        // padding.
        if (textList.isEmpty()) {
            textList.add(textList2.toString());
        } else {
            verticaltextlistAddLastString(textList, textList2.toString(), maxVerticalNumber, alignment);
        }
    }

    /**
     * 自适应高度
     * @param result  结果文字
     * @param currentString 添加对齐属性的单字符串
     * @param maxVerticalNumber 垂直方向最大的字数
     * @param alignment    垂直对齐方式（0 居中，1 顶部，3 底部）
     */
    private static void verticaltextlistAddLastString(List<String> result, String currentString, int maxVerticalNumber, int alignment) {
        // Pads the column with full-width spaces up to maxVerticalNumber characters. E.g. with a
        // maximum of 5, "ab" centred gets a padding of 3, one before and two after. A column
        // already at or past the maximum gets no padding, and an alignment other than 0, 1 or 3
        // adds nothing, leaving the last column out of result.
        int paddingAfterLength = maxVerticalNumber - currentString.length();
            StringBuffer resultBuffer = new StringBuffer();

        if(alignment == 0){
            int beforePadding =  paddingAfterLength /2;
            int afterPadding = paddingAfterLength - beforePadding;

            for (int i = 0; i < beforePadding; i ++){
                resultBuffer.append(SBC_SPACE);
            }
            resultBuffer.append(currentString);
            for (int i = 0; i < afterPadding; i ++){
                resultBuffer.append(SBC_SPACE);
            }
            result.add(resultBuffer.toString());
        } else if(alignment == 1){
            int afterPadding = paddingAfterLength;

            resultBuffer.append(currentString);
            for (int i = 0; i < afterPadding; i ++){
                resultBuffer.append(SBC_SPACE);
            }
               result.add(resultBuffer.toString());
        }  else if(alignment == 3){
            int beforePadding = paddingAfterLength;
            for (int i = 0; i < beforePadding; i ++){
                resultBuffer.append(SBC_SPACE);
            }
            resultBuffer.append(currentString);

               result.add(resultBuffer.toString());
        }
    }

    /**
     * 不自动换行的情况的 处理文字
     * @param resultList  文字列表
     * @param text 文字
     * @param lineNumberMax 记录列表内每行文字个数
     */
    private static void lineTextListNotWrapText(List<String> resultList, String text, int[] lineNumberMax) {
        // Builds a single column with no wrapping: real newlines and written backslash-n pairs are
        // dropped, and lineNumberMax[0] goes up once per kept character, so starting from 0 it
        // ends as the column length.
        StringBuffer currentString = new StringBuffer();
        char currentChar;
        for (int i = 0; i < text.length(); i++) {
            if (i < text.length()) {
                currentChar = text.charAt(i);
                if (currentChar == '\n') {     //换行
                } else if (currentChar == '\\') {
                    if(i +1 < text.length() && text.charAt(i+1) == 'n'){
                        i ++;
                    } else {
                        currentString.append(currentChar);
                        lineNumberMax[0] ++;
                    }

                } else {
                    currentString.append(currentChar);
                    lineNumberMax[0] ++;
                }
            }
        }
        resultList.add(currentString.toString());
        currentString.delete(0, currentString.length());
    }

    /**
     *   将以行记录的文字改变成以列记录的文字
     * @param textList  文字列表
     * @param result  文字结果
     * @param metrics 字体度量
     * @param lineNumberMax 记录列表内每行文字个数
     * @param style 样式
     */
    private static void verticalToHorizontal(List<String> textList, List<String> result, FontMetrics metrics, int lineNumberMax[], Style style) {
        // Row i takes the i-th character of every column; textDirection 1 walks the columns first
        // to last, and any other value walks them last to first. A column shorter than i+1 adds
        // two ASCII spaces in its place.
        for (int i = 0; i < lineNumberMax[0]; i++) {
            StringBuffer currentString = new StringBuffer();
            // 1 为从右向左
            if (style.getTextDirection() == 1) {
                for (int j = 0; j < textList.size(); j++) {

                    if (textList.get(j).length() > i) {
                        char currentChar = textList.get(j).charAt(i);
                        currentString.append(currentChar);
                        if((metrics.charWidth(currentChar)) == ONECHARACTERLEN) {
                            currentString.append(' ');
                        }
                    } else {
                        currentString.append(' ');
                        currentString.append(' ');
                    }
                }
            } else {
                for (int j = textList.size() - 1; j >= 0; j--) {
                    if (textList.get(j).length() > i) {
                        char currentChar = textList.get(j).charAt(i);
                        currentString.append(currentChar);
                        if((metrics.charWidth(currentChar)) == ONECHARACTERLEN) {
                            currentString.append(' ');
                        }
                    } else {
                        currentString.append(' ');
                        currentString.append(' ');
                    }
                }
            }
            result.add(currentString.toString());
        }
    }


    /**
     * 将文字中所有半角字符（单字节）转换成全角字符（双字节）
     *
     * @param str 待转换文字
     * @return 全角文字 如果str为空串或null，则返回空串
     */
    private static String half2Full(String str) {
        // A space maps to the full-width space, and codes 33 to 126 move up by CONVERT_STEP, e.g.
        // 'A' (65) becomes 65313; 127 and anything outside that range stays as it is. Null or
        // empty input gives "".
        String retStr = null;
        if (StringUtils.isEmpty(str)) {
            retStr = "";
        } else {
            char c[] = str.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == DBC_SPACE) {// 如果是半角空格，直接用全角空格替代
                    c[i] = SBC_SPACE;
                } else if (c[i] > DBC_SPACE && c[i] < DBC_CHAR_END) {// 字符是半角字符（不含空格）
                    c[i] += CONVERT_STEP;            // 根据半角和全角的差值转化
                }
            }
            retStr = new String(c);
        }
        return retStr;
    }
}
