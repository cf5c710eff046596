package com.fr.web;

/**
 * How a web resource is written out (see WebUtils.setResourceContentType).
 */
public enum ResourceType {

    /**
     * A text resource, written as a template.
     */
    FILE,

    /**
     * Any other resource, copied byte for byte.
     */
    OTHER
}
