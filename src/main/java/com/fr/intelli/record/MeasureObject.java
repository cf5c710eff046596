package com.fr.intelli.record;

/**
 * What a measurement is taken of, handed to the object that turns it into a record.
 */
public class MeasureObject {
}
