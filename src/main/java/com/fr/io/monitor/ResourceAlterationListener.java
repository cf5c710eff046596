/*
 * For each check, ResourceAlterationObserver.checkAndNotify sends one onStart, then create, change
 * and delete callbacks for each difference, then one onStop.
 */
package com.fr.io.monitor;

/**
 * 资源目录变化的监听，路径均为相对资源根目录的路径
 */
public interface ResourceAlterationListener {

    void onStart(ResourceAlterationObserver observer);

    void onDirectoryCreate(String directory);

    void onDirectoryChange(String directory);

    void onDirectoryDelete(String directory);

    void onFileCreate(String file);

    void onFileChange(String file);

    void onFileDelete(String file);

    void onStop(ResourceAlterationObserver observer);
}
