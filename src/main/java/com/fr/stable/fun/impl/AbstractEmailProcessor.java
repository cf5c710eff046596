/*
 * Base class for mail plugins, marked with API level 1 and reporting that same level, with
 * pass-through defaults so subclasses must still supply loadMailProperties.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.StringUtils;
import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.mark.API;

/**
 * Leaves the mail text as it is and the charset to the default.
 */
@API(level = 1)
public abstract class AbstractEmailProcessor extends AbstractProvider implements EmailProcessor {

    @Override
    public int currentAPILevel() {
        // Kept equal to the level in the @API annotation on this class.
        return 1;
    }

    @Override
    public String encodeEmailText(String text) {
        return text;
    }

    @Override
    public String charset() {
        return StringUtils.EMPTY;
    }
}
