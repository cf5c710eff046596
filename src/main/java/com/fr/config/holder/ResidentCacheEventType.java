/*
 * Whether a resident cache event adds entries or removes them.
 */
package com.fr.config.holder;

public enum ResidentCacheEventType {
    ADD, REMOVE
}
