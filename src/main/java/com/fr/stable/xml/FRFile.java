/*
 * Pairs a file's raw bytes with a type label, so a file can be held as a value.
 */
package com.fr.stable.xml;

/**
 * A file held as a value: its type (e.g. "image") and its content.
 */
public interface FRFile {

    String getType();

    byte[] getBytes();
}
