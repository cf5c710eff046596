/*
 * Carries a responder's address, kept as a string, and its cache names back to a bootstrapping
 * node; it is Serializable so it can travel as a message key.
 */
package com.fr.collection.cluster.bootstrap.message;

import com.fr.third.jgroups.Address;

import java.io.Serializable;

public class CacheManagerBootstrapResponseMessage implements Serializable {
    private String sourceFrom;
    private String[] cacheNames;

    public CacheManagerBootstrapResponseMessage(Address sourceFrom, String[] cacheNames) {
        // sourceFrom must not be null, because toString is called on it.
        this.sourceFrom = sourceFrom.toString();
        this.cacheNames = cacheNames;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String[] getCacheNames() {
        return cacheNames;
    }

    public void setCacheNames(String[] cacheNames) {
        this.cacheNames = cacheNames;
    }
}
