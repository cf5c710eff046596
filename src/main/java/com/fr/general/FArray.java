/*
 * A list-backed array with add and read access. Its constructors and toList copy their input, so
 * the FArray never shares its list with callers.
 */
package com.fr.general;

import com.fr.stable.ArrayProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 公式和配置里使用的数组
 */
public class FArray<T> implements ArrayProvider, Serializable {

    private final List<T> list;

    public FArray() {
        this.list = new ArrayList<T>();
    }

    public FArray(Collection<T> collection) {
        this.list = new ArrayList<T>(collection);
    }

    public FArray(T[] array) {
        // The copy is needed because Arrays.asList has a fixed size, and add would fail on it
        // directly.
        this.list = new ArrayList<T>(Arrays.asList(array));
    }

    @Override
    public List toList() {
        // A fresh copy, so a change by the caller does not reach this array.
        return new ArrayList<T>(list);
    }

    public int length() {
        return list.size();
    }

    public T elementAt(int index) {
        return list.get(index);
    }

    /**
     * Adds the element at the end.
     */
    public void simpleAdd(T element) {
        list.add(element);
    }

    public void add(T element) {
        list.add(element);
    }

    /**
     * Adds the elements of the array at the end.
     */
    public void add(FArray<T> array) {
        // Appends the other array's elements in their order; the other array is not changed.
        list.addAll(array.list);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
