/*
 * Wraps the resource that one access works with, typed as Object.
 */
package com.fr.store.access;

/**
 * 持有一次访问所用的资源
 */
public interface ResourceHolder {

    Object getResource();
}
