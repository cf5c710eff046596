package com.fr.config.holder;

/**
 * 事务里值有变化时记下的键
 */
public class CheckedKey {
}
