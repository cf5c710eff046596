/*
 * Holds the process-wide reminder that turns a timeout session type into error tips. The default
 * returns an empty TimeoutSessionErrorTips for every type until setTimeoutSessionInfoReminder
 * installs another one.
 */
package com.fr.web.session;

/**
 * 提供创建Timeout Session错误信息
 */
public class TimeoutSessionInfoProvider {

    /**
     * Ignores the session type and builds a new empty tips object on each call.
     */
    private static TimeoutSessionInfoReminder timeoutSessionInfoReminder = new TimeoutSessionInfoReminder() {
        @Override
        public TimeoutSessionErrorTips getErrorTextByType(TimeoutSessionType sessionType) {
            return new TimeoutSessionErrorTips();
        }
    };

    public static TimeoutSessionInfoReminder getTimeoutSessionInfoReminder() {
        return timeoutSessionInfoReminder;
    }

    public static void setTimeoutSessionInfoReminder(TimeoutSessionInfoReminder timeoutSessionInfoReminder) {
        // Replaces the reminder for all later getErrorText calls in TimeoutSessionRecorder.
        TimeoutSessionInfoProvider.timeoutSessionInfoReminder = timeoutSessionInfoReminder;
    }
}
