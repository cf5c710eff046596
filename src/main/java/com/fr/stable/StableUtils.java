/*
 * Static helpers with no shared state, so each call stands alone. Several only forward to
 * CommonUtils or ClassFactory, the rest work on strings, byte headers, lists and files directly,
 * and getInstallHome is the one that reads the current WorkContext.
 */
package com.fr.stable;

import com.fr.invoke.ClassFactory;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Path, class and string helpers.
 */
public class StableUtils {

    /**
     * Joins the parts with "/"; see {@link CommonUtils#pathJoin}.
     */
    public static String pathJoin(String... paths) {
        return CommonUtils.pathJoin(paths);
    }

    /**
     * The extension, with its dot, of the file type that the leading bytes announce (PNG, JPEG,
     * GIF, BMP, PDF, ZIP); empty when unknown.
     */
    public static String getFileTypeFromBytes(byte[] bytes) {
        String[][] types = {{"89504E47", ".png"}, {"FFD8FF", ".jpg"}, {"47494638", ".gif"}, {"424D", ".bmp"}, {"25504446", ".pdf"}, {"504B0304", ".zip"}};
        StringBuilder head = new StringBuilder();
        // Only the first four bytes become uppercase hex, two digits each, so a two-byte array
        // gives a four-character head, and a signature longer than the head can never match it.
        for (int i = 0; i < Math.min(4, bytes.length); i++) {
            head.append(String.format("%02X", bytes[i]));
        }
        for (String[] type : types) {
            // Signatures are tried in table order and the first prefix match wins; an empty array
            // leaves the head empty, which matches none, so EMPTY is returned.
            if (head.toString().startsWith(type[0])) {
                return type[1];
            }
        }
        return StringUtils.EMPTY;
    }

    /**
     * @return whether the object is not null and an instance of the type
     */
    public static boolean objectInstanceOf(Object object, Class type) {
        return object != null && type.isInstance(object);
    }

    /**
     * Loads a class through the {@link ClassFactory}, so classes of the workspace and of plugins are
     * found too.
     */
    public static Class<?> classForName(String className) throws ClassNotFoundException {
        return ClassFactory.getInstance().classForName(className);
    }

    /**
     * Splits at each occurrence of the delimiter taken literally; empty pieces are kept.
     */
    public static String[] splitString(String str, String delimiter) {
        if (str == null) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        // With an empty delimiter indexOf would match at from without advancing and the loop below
        // would never end, so the whole string comes back as one piece.
        if (StringUtils.isEmpty(delimiter)) {
            return new String[]{str};
        }
        List<String> parts = new ArrayList<String>();
        int from = 0;
        int at;
        // Example: "a,,b" split on "," gives "a", "" and "b", and "a," gives "a" and "", because
        // the remainder after the last delimiter is always added.
        while ((at = str.indexOf(delimiter, from)) >= 0) {
            parts.add(str.substring(from, at));
            from = at + delimiter.length();
        }
        parts.add(str.substring(from));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Joins the elements with the separator between them; null elements stay "null".
     */
    public static String join(Object[] array, String separator) {
        // A null or empty array gives EMPTY; a null separator is appended as the text "null"
        // between elements, since StringBuilder appends null that way.
        if (array == null) {
            return StringUtils.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * The mapper's result for each element of the list, in order.
     */
    public static <T, R> Object[] map(List<T> list, Function<? super T, R> mapper) {
        Object[] result = new Object[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = mapper.apply(list.get(i));
        }
        return result;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so the recursion stops there; children go first
        // because File.delete removes a folder only when it is empty. Results for the children are
        // not checked, so a leftover child shows only as false from the folder's own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean mkdirs(File file) {
        return CommonUtils.mkdirs(file);
    }

    /**
     * @return whether the value is text that starts with '=', the mark of a formula
     */
    public static boolean canBeFormula(Object value) {
        // Any string starting with '=' counts, even "=" alone; values that are not strings are
        // never formulas.
        return value instanceof String && ((String) value).startsWith("=");
    }

    /**
     * @return whether the text is a decimal number, e.g. "12", "-3.5" or "1e3"
     */
    public static boolean isNumber(String text) {
        // String.matches needs the whole text to match: "+7", "5.", ".5" and "2E-3" pass, while
        // ".", "1e" and " 12" with a leading space fail.
        return text != null && text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    }

    /**
     * @return the folder the product is installed in: the web application's, which holds the
     * workspace WEB-INF; null without a workspace
     */
    public static String getInstallHome() {
        String workspace = WorkContext.getCurrent().getPath();
        // Example: a workspace path "/opt/app/WEB-INF" gives "/opt/app"; a relative path is made
        // absolute first so getParent has a folder to return.
        return workspace == null ? null : new File(workspace).getAbsoluteFile().getParent();
    }
}
