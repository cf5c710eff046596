/*
 * Null-tolerant helpers for arrays: emptiness tests, length, conversion to a list or between int
 * and Integer, and building new arrays with extra elements. Results are new arrays or lists and
 * the inputs are never changed. Null counts as empty in the tests and in length, while the
 * conversions return null for null.
 */
package com.fr.stable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe array helpers.
 */
public class ArrayUtils {

    /**
     * A zero-length array has no elements to modify, so one instance of each can be shared.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * The length of any array; 0 for null.
     */
    public static int getLength(Object array) {
        // Works on primitive arrays too, through reflection; an argument that is not an array
        // makes Array.getLength throw IllegalArgumentException.
        return array == null ? 0 : Array.getLength(array);
    }

    public static <T> List<T> toList(T[] array) {
        // A null array gives an empty, modifiable list rather than null.
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (T t : array) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * A new array with the element appended; the component type follows the array, or the element
     * when the array is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] add(T[] array, T element) {
        // For example, add(null, "x") gives a String[] of length 1, and with both null the result
        // is an Object[] holding one null.
        Class<?> type = array != null ? array.getClass().getComponentType() : element != null ? element.getClass() : Object.class;
        T[] result = (T[]) Array.newInstance(type, getLength(array) + 1);
        if (array != null) {
            System.arraycopy(array, 0, result, 0, array.length);
        }
        result[result.length - 1] = element;
        return result;
    }

    /**
     * A new array holding the elements of both; a null array counts as empty.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addAll(T[] array1, T... array2) {
        if (array1 == null) {
            // Each branch returns a copy, never the argument itself, so the caller may modify the
            // result; only two nulls give null.
            return array2 == null ? null : array2.clone();
        }
        if (array2 == null) {
            return array1.clone();
        }
        // The result takes array1's component type; for example {"a"} and {"b", "c"} give the
        // String[] {"a", "b", "c"}.
        T[] result = (T[]) Array.newInstance(array1.getClass().getComponentType(), array1.length + array2.length);
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }

    public static byte[] addAll(byte[] array1, byte[] array2) {
        if (array1 == null) {
            return array2 == null ? null : array2.clone();
        }
        if (array2 == null) {
            return array1.clone();
        }
        byte[] result = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }

    public static Integer[] toObject(int[] array) {
        if (array == null) {
            return null;
        }
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each element is autoboxed.
            result[i] = array[i];
        }
        return result;
    }

    public static int[] toPrimitive(Integer[] array) {
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Unboxing a null element throws NullPointerException.
            result[i] = array[i];
        }
        return result;
    }
}
