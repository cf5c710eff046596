/*
 * Detects reference cycles among starter files by remembering every path parsed, in parse order.
 */
package com.fr.module.engine.build;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the config files parsed so far; a file met a second time means the refs go round.
 */
public class CircleChecker {

    private final Set<String> parsed = new LinkedHashSet<String>();

    /**
     * Records the path.
     *
     * @return true when the path was recorded before
     */
    public boolean checkCircle(String path) {
        // Set.add is false for a repeated path, so the negation flags the repeat.
        return !parsed.add(path);
    }

    @Override
    public String toString() {
        return parsed.toString();
    }
}
