/*
 * Converts a table of rows to one text block and parses it back, one typed value per cell.
 * writeAllData joins cells with tabs and rows with line breaks, rendering each cell according to
 * the class of its column. readRawFromString splits the text the same way, turns &t; and &n; back
 * into tab and line break, and builds each value through a ValueReader that ValueReaderFactory
 * picks for each column. readRowData is the XML entry point: it takes the byte array from the
 * reader and decodes it before parsing. On both sides the column class list lines up with the
 * cells by index.
 */
package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.DefaultValues;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLableReader;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class RowDataHelper {
    /**
     * Quoted literals, so split and replace match the exact characters with no regex meaning. The
     * two split patterns match the separators that writeAllData writes, and the other two match
     * its escape tokens.
     */
    private static Pattern nSplitPattern = Pattern.compile("\\Q\n\\E");
    private static Pattern tSplitPattern = Pattern.compile("\\Q\t\\E");
    private static Pattern tPattern = Pattern.compile("\\Q&t;\\E");
    private static Pattern nPattern = Pattern.compile("\\Q&n;\\E");

    public RowDataHelper() {
    }

    /**
     * No separator trails the output: a line break comes before every row but the first, and a tab
     * before every cell but the first, so rows [a,b] and [c,d] give a\tb\nc\td. columnClassList is
     * indexed by cell position, so it needs an entry for every cell of the widest row.
     */
    public static void writeAllData(StringBuffer sb, List data, List columnClassList) {
        for (int r = 0; r < data.size(); ++r) {
            if (r != 0) {
                sb.append('\n');
            }

            List row = (List) data.get(r);

            for (int c = 0; c < row.size(); ++c) {
                if (c != 0) {
                    sb.append('\t');
                }

                Object cell = row.get(c);
                // A null cell writes nothing, so it reads back as the empty string. The number
                // readers then fall back to zero and the Boolean reader to false.
                if (cell == null) {
                    sb.append("");
                } else {
                    Class type = (Class) columnClassList.get(c);
                    // Numbers and booleans are written without escaping, because their text holds
                    // no tab or line break.
                    if (type != Integer.class && type != Double.class && type != Float.class && type != BigDecimal.class && type != Boolean.class) {
                        // A Date column whose cell is not a Date falls through to the escaped
                        // string branch.
                        if (type == Date.class && cell instanceof Date) {
                            sb.append(GeneralContext.getDefaultValues().getDateTimeFormat().format(cell));
                        } else if (type == Image.class) {
                            sb.append(GeneralXMLTools.imageEncode((Image) cell));
                        } else if (type == Timestamp.class) {
                            writeTimeType(cell, sb);
                        } else {
                            // escape tabs and line breaks so they don't clash with the cell and row separators
                            sb.append(CodeUtils.encodeString(GeneralUtils.objectToString(cell),
                                    new String[][]{new String[]{"&t;", "&n;"}, new String[]{"\t", "\n"}}));
                        }
                    } else {
                        sb.append(GeneralUtils.objectToString(cell));
                    }
                }
            }
        }

    }

    /**
     * Writes a cell of a Timestamp column in the default date-time format at whole-second
     * precision. It writes nothing when the cell is a blank string or of any other type. A string
     * must already be in the yyyy-mm-dd hh:mm:ss or yyyy-mm-dd form; otherwise valueOf throws
     * IllegalArgumentException, which propagates out of writeAllData.
     */
    private static void writeTimeType(Object cell, StringBuffer sb) {
        DefaultValues dv = GeneralContext.getDefaultValues();
        Timestamp timestamp = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (cell instanceof String) {
            if (StringUtils.isBlank((String) cell)) {
                timestamp = null;
            } else if (((String) cell).indexOf(":") != -1) {
                timestamp = Timestamp.valueOf((String) cell);
            } else {
                java.sql.Date date = java.sql.Date.valueOf((String) cell);
                String TempTime = simpleDateFormat.format(date);
                timestamp = Timestamp.valueOf(TempTime);
            }
        } else if (cell instanceof Date) {
            String newTimestamp = simpleDateFormat.format(cell);
            timestamp = Timestamp.valueOf(newTimestamp);
        } else if (cell instanceof Timestamp) {
            timestamp = (Timestamp) cell;
        }

        if (timestamp != null) {
            sb.append(dv.getDateTimeFormat().format(new Date(timestamp.getTime())));
        }

    }

    /**
     * Versions after isAfterEM_CODE_XML_VERSION are decoded as UTF-8, matching what
     * RowDataWrapper.writeXML writes, and older ones with the platform charset. If the UTF-8
     * decoding throws, dataString stays null and readRawFromString leaves dataList untouched.
     */
    public static void readRowData(XMLableReader reader, List dataList, List columnClassList) {
        String dataString = null;
        byte[] dataByte = GeneralXMLTools.readByteArray(reader);
        if (reader.getXMLVersion().isAfterEM_CODE_XML_VERSION()) {
            try {
                dataString = new String(dataByte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } else {
            dataString = new String(dataByte);
        }

        readRawFromString(dataString, dataList, columnClassList);
    }

    /**
     * Replaces the contents of dataList with one list per line. Nothing happens, not even the
     * clear, when there are no column classes or the text is null. Pattern.split drops trailing
     * empty strings. A row written as 1\t\t therefore reads back as a one-element list, and
     * trailing blank rows disappear. A blank row in the middle becomes an empty list.
     */
    public static void readRawFromString(String dataString, List dataList, List columnClassList) {
        int colMax = columnClassList.size();
        if (colMax > 0 && dataString != null) {
            // One reader per column, built once and reused for every row.
            RowDataHelper.ValueReader[] valueReaders = new RowDataHelper.ValueReader[colMax];

            for (int i = 0; i < valueReaders.length; ++i) {
                valueReaders[i] = ValueReaderFactory.createValueReader((Class) columnClassList.get(i));
            }

            dataList.clear();
            String[] row = null;
            if (dataString != null && dataString.length() != 0) {
                row = nSplitPattern.split(dataString);
            } else {
                row = new String[0];
            }

            for (int r = 0; r < row.length; ++r) {
                String rowData = row[r];
                String[] col = null;
                if (rowData != null && rowData.length() != 0) {
                    col = tSplitPattern.split(rowData);
                } else {
                    col = new String[0];
                }

                List data = new ArrayList();
                dataList.add(data);

                for (int c = 0; c < col.length; ++c) {
                    String colData = col[c];
                    // Empty cells skip unescaping and reach the reader as the empty string.
                    if (colData != null && colData.length() > 0) {
                        String tPartly = tPattern.matcher(colData).replaceAll("\t");
                        colData = nPattern.matcher(tPartly).replaceAll("\n");
                    }

                    Object object = valueReaders[c].readValue(colData);
                    data.add(object);
                }
            }
        }

    }

    /**
     * Decodes the text of an image cell. If splitting on ,;, gives three parts, the first two are
     * parsed as integers and passed with the bytes of the third to deprecatedDecodeImage. A single
     * part goes whole to imageDecode. Any other part count, or an exception in the three-part
     * path, is logged and yields null. Both paths take the bytes in the platform charset.
     */
    private static Image readClass(String text) {
        String[] textArray = StableUtils.splitString(text, ",;,");
        Image image;
        if (textArray.length == 3) {
            try {
                image = GeneralXMLTools.deprecatedDecodeImage(Integer.parseInt(textArray[0]), Integer.parseInt(textArray[1]), textArray[2].getBytes());
                return image;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return null;
            }
        } else if (textArray.length == 1) {
            image = GeneralXMLTools.imageDecode(textArray[0].getBytes());
            return image;
        } else {
            FineLoggerFactory.getLogger().error("Error to load embbed image object");
            return null;
        }
    }

    private static class StringReader implements RowDataHelper.ValueReader<String> {
        private StringReader() {
        }

        public String readValue(String text) {
            return text != null && text.length() == 0 ? "" : text;
        }
    }

    private static class DateReader implements RowDataHelper.ValueReader<Date> {
        private DateReader() {
        }

        public Date readValue(String text) {
            return DateUtils.object2Date(text, false);
        }
    }

    private static class ImageReader implements RowDataHelper.ValueReader<Image> {
        private ImageReader() {
        }

        public Image readValue(String text) {
            return RowDataHelper.readClass(text);
        }
    }

    private static class BooleanReader implements RowDataHelper.ValueReader<Boolean> {
        private BooleanReader() {
        }

        /**
         * Boolean.valueOf yields true only for true in any letter case, so empty or other text
         * reads as false.
         */
        public Boolean readValue(String text) {
            return Boolean.valueOf(text);
        }
    }

    private static class BigDecimalReader implements RowDataHelper.ValueReader<BigDecimal> {
        private BigDecimal DEFAULT_VALUE = new BigDecimal(0);

        private BigDecimalReader() {
        }

        /**
         * Unparsable text, including the empty string left by a null cell, returns this reader's
         * zero instance.
         */
        public BigDecimal readValue(String text) {
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                return this.DEFAULT_VALUE;
            }
        }
    }

    private static class IntegerReader implements RowDataHelper.ValueReader<Integer> {
        private Integer DEFAULT_VALUE = new Integer(0);

        private IntegerReader() {
        }

        /**
         * Text such as 1.5, or digits beyond the int range, also fails to parse and becomes 0.
         */
        public Integer readValue(String text) {
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                return this.DEFAULT_VALUE;
            }
        }
    }

    private static class DoubleReader implements RowDataHelper.ValueReader<Double> {
        private Double DEFAULT_VALUE = new Double(0.0D);

        private DoubleReader() {
        }

        public Double readValue(String text) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                return this.DEFAULT_VALUE;
            }
        }
    }

    private static class ValueReaderFactory {
        private ValueReaderFactory() {
        }

        /**
         * Any class not listed here, Timestamp and Float among them, gets the StringReader, so its
         * values read back as text.
         */
        private static RowDataHelper.ValueReader createValueReader(Class columnClass) {
            if (ComparatorUtils.equals(Double.class, columnClass)) {
                return new RowDataHelper.DoubleReader();
            } else if (ComparatorUtils.equals(Integer.class, columnClass)) {
                return new RowDataHelper.IntegerReader();
            } else if (ComparatorUtils.equals(BigDecimal.class, columnClass)) {
                return new RowDataHelper.BigDecimalReader();
            } else if (ComparatorUtils.equals(Boolean.class, columnClass)) {
                return new RowDataHelper.BooleanReader();
            } else if (ComparatorUtils.equals(Image.class, columnClass)) {
                return new RowDataHelper.ImageReader();
            } else {
                return (RowDataHelper.ValueReader) (ComparatorUtils.equals(Date.class, columnClass) ? new RowDataHelper.DateReader() : new RowDataHelper.StringReader());
            }
        }
    }

    /**
     * Turns the unescaped text of one cell into a column value. readRawFromString only ever passes
     * the non-null strings produced by splitting.
     */
    interface ValueReader<T> {
        T readValue(String text);
    }
}
