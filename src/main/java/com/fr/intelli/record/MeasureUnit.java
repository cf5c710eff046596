/*
 * Enum of record-keeping modes whose only constant is IGNORE.
 */
package com.fr.intelli.record;

/**
 * How the records of a measured object are kept; IGNORE keeps none.
 */
public enum MeasureUnit {
    IGNORE
}
