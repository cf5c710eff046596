/*
 * Exposes the directory where the server's cache keeps its files.
 */
package com.fr.cache;

import java.io.File;

/**
 * The cache of the server: where its files go.
 */
public interface CacheProvider {

    File getCacheDirectory();
}
