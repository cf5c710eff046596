/*
 * A one-constant enum that converts between a stored type string and a login type.
 */
package com.fr.config;

/**
 * How the passport account signed in, kept by its type string in BBSAttr.
 */
public enum FinePassportLoginType {
    DEFAULT("default");

    private final String type;

    FinePassportLoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * An empty or unknown type string gives DEFAULT.
     */
    public static FinePassportLoginType get(String type) {
        // With DEFAULT as the only value, every input, null included, returns DEFAULT; calling
        // equals on the constant's string means null never throws.
        for (FinePassportLoginType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return DEFAULT;
    }
}
