package com.fr.io.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Path helpers that accept '/' or '\' paths, choosing the separator for each path with
 * getPathSeparator.
 */
public class RepositoryUtils {

    /**
     * Returns null when the path has no separator or is only a root. E.g. "/a/b" gives "/a", "/a"
     * gives "/", "C:\dir" gives "C:\", "/" gives null.
     */
    protected static String getParent(String fileName) {
        String separator = getPathSeparator(fileName);

        if (separator == null) {
            return null;
        }

        String file = normalize(fileName);
        int prefixLength = getPrefixLength(file);
        int index = file.lastIndexOf(separator);

        // normalize strips only one trailing separator, so a second one is dropped here: "a/b//"
        // gives "a". A path starting with the separator is left alone so "/" stays a root.
        if (index == (file.length() - 1) && !file.startsWith(separator)) {
            file = file.substring(0, file.length() - 1);
            index = file.lastIndexOf(separator);
        }

        // The last separator lies inside the root prefix: return the root if more follows it,
        // otherwise there is no parent.
        if (index < prefixLength) {
            if ((prefixLength > 0) && (file.length() > prefixLength)) {
                return file.substring(0, prefixLength);
            }

            return null;
        }
        return file.substring(0, index);
    }

    /**
     * get prefix length of the given file name .
     * @param fileName the file name
     * @return the length of prefix string
     */
    private static int getPrefixLength(String fileName) {

        // Root prefix length: "/x" 1, two leading backslashes 2, one leading backslash 1, "C:\x"
        // 3, "C:dir\x" 2, anything else 0.
        if (fileName.length() == 0) {
            return 0;
        }

        String separator = getPathSeparator(fileName);

        if (separator == null) {
            return 0;
        }

        // A '/' anywhere makes the path Unix-style, so a mixed path only gets a prefix for a
        // leading '/'.
        if (separator.equals("/")) {
            if (fileName.charAt(0) == '/') {
                return 1;
            } else {
                return 0;
            }
        } else {
            char LETTER = '\\';
            int len = fileName.length();
            char ch0 = fileName.charAt(0);
            char ch1 = fileName.charAt(1);

            if (ch0 == LETTER) {
                if (ch1 == LETTER) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                if (isLetter(ch0) && ch1 == ':') {
                    if (len > 2 && fileName.charAt(2) == LETTER) {
                        return 3;
                    }
                    return 2;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Determines whether the specified character is an ASCII letter.
     * @param c the character to be tested.
     * @return <code>true</code> if the character is a letter;
     *         <code>false</code> otherwise.
     */
    private static boolean isLetter(char c) {
       return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 预处理path。
     * @param path
     * @return 重新赋值后的path
     */
    private static String normalize(String path) {
        // At most one separator is removed, and a single-character path such as "/" is kept.
        String separator = getPathSeparator(path);
        // 除去末尾的冗余符号。
        if ((StringUtils.isNotEmpty(separator)) && (path.length() > 1 && path.endsWith(separator))) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }

    /**
     * Last path element: "a/b/c.txt" gives "c.txt", "a/b/" gives "b", "/" gives an empty string,
     * and a path without separator is returned unchanged.
     */
    protected static String getName(String file) {
        String separator = getPathSeparator(file);

        if (StringUtils.isEmpty(separator)) {
            return file;
        }

        String fileName = normalize(file);
        int prefixLength = getPrefixLength(fileName);
        int index = fileName.lastIndexOf(separator);

        if (index < prefixLength) {
            return fileName.substring(prefixLength);
        }

        return fileName.substring(index + 1);
    }

    /**
     * Wraps data as the single entry "zip" of a ZIP archive; returns null if anything fails.
     */
    protected static byte[] zip(byte[] data) {
        byte[] outByte = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(baos);
            ZipEntry entry = new ZipEntry("zip");
            entry.setSize(data.length);
            zos.putNextEntry(entry);
            zos.write(data);
            zos.closeEntry();
            // The stream must be closed before toByteArray so the archive's trailing directory is
            // written into baos.
            zos.close();
            outByte = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return outByte;
    }

    /**
     * Inflates a ZIP archive. With several entries only the last one's bytes are returned; no
     * entries or any failure gives null.
     */
    protected static byte[] unZip(byte[] data) {
        byte[] outByte = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ZipInputStream zis = new ZipInputStream(bais);
            while (zis.getNextEntry() != null) {
                byte[] buf = new byte[1024];
                int len = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // read returns EOF at the end of the current entry, after which getNextEntry moves
                // to the next one.
                while ((len = zis.read(buf, 0, buf.length)) != EOF) {
                    baos.write(buf, 0, len);
                }
                outByte = baos.toByteArray();
                baos.flush();
                baos.close();
            }
            zis.close();
            bais.close();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return outByte;
    }


    /**
     * '/' wins over '\' wherever it occurs, so "a\b/c" counts as Unix-style; null when neither
     * occurs.
     */
    public static String getPathSeparator(String fileName) {
        String unixSep = "/";
        if (fileName.lastIndexOf(unixSep) != -1) {
            return unixSep;
        } else {
            String winSep = "\\";
            if (fileName.lastIndexOf(winSep) != -1) {
                return winSep;
            }
        }
        return null;
    }

    /**
     * True only when the path has a '\' and no '/'.
     */
    public static boolean isWindowsPath(String v) {
        String sep = getPathSeparator(v);
        return sep != null &&sep.equals("\\");
    }

    /**
     * InputStream转换成byte[].
     * @param inputStream 输入流
     * @return 二进制数据
     */
    protected static byte[] inputStreamToByteArray(InputStream inputStream) {
        // Null input or a read error gives an empty array, never partial data. A non-null input is
        // closed in every case.
        byte[] result = new byte[0];

        if (inputStream != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int n = 0;
                while (EOF != (n = inputStream.read(buffer))) {
                    output.write(buffer, 0, n);
                }
                result = output.toByteArray();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                try {
                    inputStream.close();
                    output.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }

        return result;
    }

    /**
     * InputStream转换成String.
     *
     * @param inputStream 输入流
     * @return 字符串
     */
    protected static String inputStreamToString(InputStream inputStream) {
        // Decodes with the platform default charset; null input or a read error gives an empty
        // string. The stream is closed either way.
        String result = StringUtils.EMPTY;

        if (inputStream != null) {
            StringBuilderWriter output = new StringBuilderWriter();
            try {
                copy(inputStream, output, Charset.defaultCharset());
                result = output.toString();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                try {
                    inputStream.close();
                    output.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }

        return result;
    }

    /**
     * InputStream转换成String.
     *
     * @param inputStream 输入流
     * @param encoding    编码
     * @return 字符串
     */
    protected static String inputStreamToString(InputStream inputStream, Charset encoding) throws IOException {
        // Unlike the overload above, read errors propagate, but the stream is still closed.
        String result = StringUtils.EMPTY;

        if (inputStream != null) {
            StringBuilderWriter output = new StringBuilderWriter();
            try {
                copy(inputStream, output, encoding);
                result = output.toString();
            } finally {
                try {
                    inputStream.close();
                    output.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }

        return result;
    }

    /**
     * input->output.
     *
     * @param input    输入流
     * @param output   输出流
     * @param encoding 字节编码
     */
    private static void copy(InputStream input, Writer output, Charset encoding) throws IOException {
        // A null charset falls back to the platform default. Neither stream is closed here;
        // callers do that.
        if (null == encoding) {
            encoding = Charset.defaultCharset();
        }
        InputStreamReader in = new InputStreamReader(input, encoding);
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        int n = 0;
        while (EOF != (n = in.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Writer over a StringBuilder. close and flush do nothing, so the text stays readable after
     * callers close it in their finally blocks.
     */
    private static class StringBuilderWriter extends Writer implements Serializable {

        private static final long serialVersionUID = -146927496096066153L;
        /**
         * StringBuilder.
         */
        private final StringBuilder builder;

        /**
         * Write the specified character to the underlying character buffer.
         * @param value the character to be Write
         * @return current writer
         */
        public Writer append(char value) {
            builder.append(value);
            return this;
        }

        /**
         * Write the specified character sequence to the underlying character buffer.
         *
         * @param value the character sequence to write
         * @return current writer
         */
        @Override
        public Writer append(CharSequence value) {
            builder.append(value);
            return this;
        }

        /**
         * Write a portion of the specified character sequence to the underlying
         * character buffer.
         *
         * @param value the character sequence to be Write
         * @param start the index of first character to write
         * @param end   the index after last character to write
         * @return The current writer
         */
        @Override
        public Writer append(CharSequence value, int start, int end) {
            builder.append(value, start, end);
            return this;
        }

        /**
         * Close current writer, it is a no-op method.
         */
        public void close() {

        }

        /**
         * Flush current writer, it is a no-op method.
         */
        public void flush() {
        }

        /**
         * Write specified string to the underlying StringBuilder.
         * @param value String to be Write
         */
        public void write(String value) {
            // Null strings are skipped instead of being appended as "null".
            if (value != null) {
                builder.append(value);
            }
        }

        /**
         * Write a portion of the specified characters to the underlying StringBuilder.
         * @param value  characters to be Write
         * @param offset the index of first character to write
         * @param length the number of characters to write
         */
        public void write(char[] value, int offset, int length) {
            if (value != null) {
                builder.append(value, offset, length);
            }
        }

        /**
         * 构造方法.
         */
        StringBuilderWriter() {
            builder = new StringBuilder();
        }

        /**
         * Get the string builder.
         * @return the string builder
         */
        public StringBuilder getBuilder() {
            return builder;
        }

        /**
         * Get the string contents of the underlying string buffer.
         * @return The string builder as a string.
         */
        public String toString() {
            return builder.toString();
        }
    }

    private static final int ONE_KB = 1024;
    /**
     * 4 KB buffer: 4096 bytes in inputStreamToByteArray, 4096 chars in copy.
     */
    private static final int DEFAULT_BUFFER_SIZE = ONE_KB * 4;
    /**
     * Value returned by read at end of stream.
     */
    private static final int EOF = -1;


}
