/*
 * Exposes a value that holds several elements as a java.util.List.
 */
package com.fr.stable;

import java.util.List;

/**
 * An array of values.
 */
public interface ArrayProvider {

    List toList();
}
