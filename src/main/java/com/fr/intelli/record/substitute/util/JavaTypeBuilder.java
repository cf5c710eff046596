/*
 * Fluent builder for a Jackson JavaType. constructListType sets List of the given element class
 * through the default TypeFactory, replacing any earlier type; build returns null if none was set.
 */
package com.fr.intelli.record.substitute.util;

import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.type.TypeFactory;

/**
 * Builds the Jackson type that a JSON text is read as.
 */
public class JavaTypeBuilder {

    private JavaType type;

    public static JavaTypeBuilder create() {
        return new JavaTypeBuilder();
    }

    public JavaTypeBuilder constructListType(Class clazz) {
        type = TypeFactory.defaultInstance().constructCollectionType(java.util.List.class, clazz);
        return this;
    }

    public JavaType build() {
        return type;
    }
}
