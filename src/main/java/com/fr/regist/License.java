/*
 * Answers what the licence grants from a set of function markers and a map of items. Both are
 * empty and have no way to be filled, so support is always false and getItem is always null.
 */
package com.fr.regist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What a licence grants. The server has no licence file, so its licence grants no function
 * point, no data-connection level and states no item.
 */
public class License {

    /**
     * Markers of the function points the licence grants.
     */
    private final Set<Integer> functions = new HashSet<Integer>();
    private final Map<LicenseItem, Object> items = new HashMap<LicenseItem, Object>();

    /**
     * @return how many different databases the data connections may reach
     */
    public int maxDataConnectionLevel() {
        // Always 0: no data-connection level is granted.
        return 0;
    }

    /**
     * @return whether the licence grants the function
     */
    public boolean support(FunctionPoint point) {
        return functions.contains(point.getMarker());
    }

    /**
     * @return what the licence states for the item, or null
     */
    public Object getItem(LicenseItem item) {
        return items.get(item);
    }
}
