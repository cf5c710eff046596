package com.fr.plugin.manage.control;

/**
 * Told how far a plugin task has come.
 */
public interface ProgressCallback {
}
