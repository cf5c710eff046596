/*
 * Base for readables that carry a context object, fixed at construction, into their readXML.
 */
package com.fr.stable.xml;

/**
 * A readable that carries an object for the code that reads into it.
 */
public abstract class XMLObject implements XMLReadable {

    private Object object;

    public XMLObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
