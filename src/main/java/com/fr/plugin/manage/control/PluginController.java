/*
 * Entry points for plugin management. Tasks report through callbacks: those that fetch, install or
 * update take a ProgressCallback and the rest a PluginTaskCallback, while backup and restore
 * return a PluginTaskResult directly and calculateBackupSize returns a number.
 */
package com.fr.plugin.manage.control;

import com.fr.plugin.basic.PluginFolder;
import com.fr.plugin.context.PluginMarker;

import java.io.File;

/**
 * Runs the tasks that install, update and remove plugins.
 */
public interface PluginController {

    void download(PluginMarker marker, ProgressCallback callback);

    void install(PluginMarker marker, ProgressCallback callback);

    void install(File file, ProgressCallback callback);

    /**
     * Two update forms: from one marker to another, or from a package file.
     */
    void update(PluginMarker origin, PluginMarker update, ProgressCallback callback);

    void update(File file, ProgressCallback callback);

    void uninstall(PluginMarker marker, boolean holdConfig, PluginTaskCallback callback);

    void forbid(PluginMarker marker, PluginTaskCallback callback);

    void enable(PluginMarker marker, PluginTaskCallback callback);

    void customLoad(PluginFolder pluginFolder, PluginTaskCallback callback);

    long calculateBackupSize();

    PluginTaskResult backup(File backupFile);

    PluginTaskResult restoreBackup(File backupFile);

    void uploadLicense(PluginMarker marker, byte[] bytes, PluginTaskCallback callback);
}
