/*
 * Contract for objects that release their own state when stopping.
 */
package com.fr.store;

/**
 * 可以在停止时清理自身的对象
 */
public interface CleanCapable {

    void clean();
}
