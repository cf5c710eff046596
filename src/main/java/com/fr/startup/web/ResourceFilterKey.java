package com.fr.startup.web;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Keys of the url patterns that the resource filter answers with 404.
 */
public interface ResourceFilterKey {
    /**
     * Mutable
     * <p>
     * Mark: url pattern of the servlet mapping form, e.g. "*.jar"
     */
    StableKey<String> UrlMapping = new BaseStableKey<>();
}
