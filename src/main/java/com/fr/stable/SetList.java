/*
 * Wraps a given list without copying it, so changes made through either one are seen by both.
 * Every insertion first checks contains, including add(E), which AbstractList routes through
 * add(index, E); n additions therefore take quadratic time. Elements already duplicated in the
 * wrapped list stay.
 */
package com.fr.stable;

import java.util.AbstractList;
import java.util.List;

/**
 * 不含重复元素的列表，加入已有的元素时忽略
 */
public class SetList<E> extends AbstractList<E> {

    private final List<E> list;

    private SetList(List<E> list) {
        this.list = list;
    }

    public static <T> List<T> setList(List<T> list) {
        return new SetList<T>(list);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, E element) {
        if (!list.contains(element)) {
            list.add(index, element);
        }
    }

    @Override
    public E set(int index, E element) {
        return list.set(index, element);
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }
}
