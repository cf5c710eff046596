package com.fr.base.login;

import java.util.LinkedList;

/**
 * Reads the replies of the maker's passport service. That service is not rebuilt and its reply
 * format is not known here, so no reply is read.
 */
public class ClientHelper {

    public static LinkedList xmlUnserialize(String xml) {
        throw new UnsupportedOperationException("No passport service reply can be read");
    }
}
