/*
 * A one-method contract: result() gives a value of type T.
 */
package com.fr.gen;

/**
 * 转换为一个结果值
 *
 * @param <T> 结果类型
 */
public interface Transformer<T> {

    T result();
}
