/*
 * Four constants naming the causes a gone session is reported under.
 */
package com.fr.web.session;

/**
 * Why a session is gone: released by the intelligent release, deleted by an administrator, past
 * its lifecycle, or unknown.
 */
public enum TimeoutSessionType {
    INTELLI_RELEASE, ADMIN_DELETE, LIFECYCLE_END, DEFAULT
}
