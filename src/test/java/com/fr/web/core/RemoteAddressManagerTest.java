/*
 * Exercises RemoteAddressManager's static registry of sessions per remote address and its cap
 * check. An address counts once however many sessions it holds, and it leaves the registry only
 * when its last session is removed.
 */
package com.fr.web.core;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RemoteAddressManagerTest {

    @Test
    public void newAddressOverflowsOnceTheCapIsReached() {
        RemoteAddressManager.add("10.0.0.1", "s1");
        RemoteAddressManager.add("10.0.0.1", "s2");
        RemoteAddressManager.add("10.0.0.2", "s3");

        // Two addresses are held, so with a cap of 2 a new third address is over the limit while a
        // known one is not.
        assertTrue(RemoteAddressManager.isAddressOverFlow("10.0.0.3", 2));
        assertFalse(RemoteAddressManager.isAddressOverFlow("10.0.0.1", 2));
        // A blank address is not treated as overflow here.
        assertFalse(RemoteAddressManager.isAddressOverFlow(" ", 2));

        RemoteAddressManager.remove("10.0.0.2", "s3");
        RemoteAddressManager.remove("10.0.0.1", "s1");
        assertFalse(RemoteAddressManager.isAddressOverFlow("10.0.0.3", 2));
        assertEquals(Collections.singleton("10.0.0.1"), RemoteAddressManager.getAllAddresses());
        RemoteAddressManager.remove("10.0.0.1", "s2");
        assertTrue(RemoteAddressManager.getAllAddresses().isEmpty());
    }
}
