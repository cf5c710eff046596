/*
 * A function that a licence can grant, identified by its marker, which License.support looks up in
 * its granted set.
 */
package com.fr.regist;

/**
 * A function the licence may grant.
 */
public interface FunctionPoint {

    int getMarker();

    String getLocaleKey();

    boolean isSupport();

    /**
     * Throws a RegistEditionException when the licence does not grant this function.
     */
    void checkSupport();
}
