/*
 * Holds three strings, result, reason and solution, which are set only by the constructors because
 * there are no setters.
 */
package com.fr.web.session;

import com.fr.stable.StringUtils;

/**
 * The tips shown for a request to a session that is gone: what happened, why, and what to do.
 */
public class TimeoutSessionErrorTips {

    private String result;

    private String reason;

    private String solution;

    /**
     * Empty tips.
     */
    public TimeoutSessionErrorTips() {
        // Delegates to the three-argument constructor with StringUtils.EMPTY for every field, so
        // no getter of default tips returns null.
        this(StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY);
    }

    public TimeoutSessionErrorTips(String result, String reason, String solution) {
        this.result = result;
        this.reason = reason;
        this.solution = solution;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }
}
