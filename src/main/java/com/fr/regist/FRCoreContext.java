/*
 * Gives one License that grants nothing, and reads its items, all of which are null. refresh asks
 * the cloud licence selector, logs when it refuses, and fires LicenseEvent.CHANGED either way.
 * destroy only fires that event, so listeners such as the remove controller learn that the licence
 * was read or dropped.
 */
package com.fr.regist;

import com.fr.event.EventDispatcher;
import com.fr.license.selector.CloudServerLicenseSelector;
import com.fr.log.FineLoggerFactory;

/**
 * The licence the server runs under. No licence file is installed and the cloud licence server
 * refuses, so the licence grants nothing.
 */
public class FRCoreContext {

    private static final License NO_LICENSE = new License();

    public static License getLicense() {
        return NO_LICENSE;
    }

    public static Object getLicenseItem(LicenseItem item) {
        // Always null here, since License's item map is never filled.
        return getLicense().getItem(item);
    }

    /**
     * Reads the licence again and lets the function points re-read what it grants.
     */
    public static void refresh() {
        if (!CloudServerLicenseSelector.getInstance().select()) {
            FineLoggerFactory.getLogger().info("No licence: the licensed functions are not supported.");
        }
        EventDispatcher.fire(LicenseEvent.CHANGED);
    }

    /**
     * Drops the licence; the function points read the licence that grants nothing.
     */
    public static void destroy() {
        EventDispatcher.fire(LicenseEvent.CHANGED);
    }
}
