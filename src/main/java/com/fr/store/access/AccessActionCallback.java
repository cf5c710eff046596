/*
 * Callback that performs one access using a resource supplied by a holder.
 */
package com.fr.store.access;

/**
 * 用资源完成一次访问的回调
 *
 * @param <T> 返回值类型
 */
public interface AccessActionCallback<T> {

    T doInServer(ResourceHolder holder);
}
