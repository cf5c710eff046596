package com.fr.stable;

/**
 * A resource a page checks out of the server.
 */
public interface CheckOut {
}
