package com.fr.base.login;

import java.util.LinkedList;

/**
 * Stand-in (stubs/) for the reader of the maker's passport service replies; the service is not
 * rebuilt and its reply format is not known here, so no reply is read.
 */
public class ClientHelper {

    public static LinkedList xmlUnserialize(String xml) {
        throw new UnsupportedOperationException("No passport service reply can be read");
    }
}
