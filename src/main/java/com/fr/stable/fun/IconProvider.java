package com.fr.stable.fun;

import java.util.Map;

/**
 * Replaces the logo images.
 */
public interface IconProvider extends Provider {

    /**
     * @return the logo images, by name
     */
    Map<String, String> map4Icons();
}
