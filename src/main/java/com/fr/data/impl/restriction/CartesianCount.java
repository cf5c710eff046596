/*
 * Counter whose addOnce returns true on every second call and resets itself to 0 at that point;
 * clear restarts the count.
 */
package com.fr.data.impl.restriction;

import java.io.Serializable;

public class CartesianCount implements Serializable {
    private int count = 0;
    private static final int CARTESIAN_COUNT = 2;

    public boolean addOnce() {
        count++;
        if (count >= CARTESIAN_COUNT) {
            count = 0;
            return true;
        }
        return false;
    }

    public void clear() {
        count = 0;
    }
}
