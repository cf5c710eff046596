/*
 * Supplies a do-nothing PluginBridge that PluginManager falls back on until a real bridge is
 * registered. Lookups answer with empty lists or null, resource loading finds nothing, controller
 * tasks do nothing, and result factories yield null. Each getter builds a fresh anonymous object
 * on every call, so no state is shared between calls. The one method that fails instead of staying
 * quiet is packingTimeProcessing, which always throws.
 */
package com.fr.plugin.manage;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.plugin.basic.PluginFolder;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.error.PluginErrorCode;
import com.fr.plugin.manage.control.PluginController;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.plugin.manage.control.ProgressCallback;
import com.fr.plugin.pack.PluginPretreatmentConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 防止异常用的
 */
class EmptyPluginBridge implements PluginBridge {

    public void startEngine() {

    }

    public void stopEngine() {

    }

    public List<PluginContext> getContexts() {
        // A new mutable list on every call, unlike the filtered overload, whose shared
        // Collections.EMPTY_LIST throws UnsupportedOperationException if a caller tries to add to
        // it.
        return new ArrayList<PluginContext>();
    }

    public List<PluginContext> getContexts(PluginFilter filter) {
        return Collections.EMPTY_LIST;
    }

    public PluginContext getContext(String pluginID) {
        // Null rather than a placeholder context, as with the other two getContext overloads, so
        // callers routed here through PluginManager must check for null.
        return null;
    }

    public PluginContext getContext(ClassLoader loader) {
        return null;
    }

    public PluginContext getContext(PluginMarker marker) {
        return null;
    }

    public PluginResourcePool getResourcePool() {

        return new PluginResourcePool() {
            public URL getResource(String name) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return null;
            }

            public Enumeration<URL> getResources(String name) throws IOException {
                // An enumeration with no elements: hasMoreElements is always false, so a loop over
                // it ends at once.
                return new Enumeration<URL>() {
                    public boolean hasMoreElements() {
                        return false;
                    }

                    public URL nextElement() {
                        return null;
                    }
                };
            }

            public ResourceBundle getBundle(String key, Locale locale) {
                return null;
            }

            public Class classForName(String name) throws ClassNotFoundException {
                // Class lookup always fails with the requested name, so callers see the same
                // exception as for a class that does not exist.
                throw new ClassNotFoundException(name);
            }
        };
    }

    public PluginController getController() {
        // Every task method returns without doing anything and never invokes the ProgressCallback
        // or PluginTaskCallback passed in, so a caller cannot learn an outcome through the
        // callback.
        return new PluginController() {
            public void download(PluginMarker marker, ProgressCallback callback) {

            }

            public void install(PluginMarker marker, ProgressCallback callback) {

            }

            public void install(File file, ProgressCallback callback) {

            }

            public void update(PluginMarker origin, PluginMarker update, ProgressCallback callback) {

            }

            public void update(File file, ProgressCallback callback) {

            }

            public void uninstall(PluginMarker marker, boolean holdConfig, PluginTaskCallback callback) {

            }

            public void forbid(PluginMarker marker, PluginTaskCallback callback) {

            }

            public void enable(PluginMarker marker, PluginTaskCallback callback) {

            }

            public void customLoad(PluginFolder pluginFolder, PluginTaskCallback callback) {

            }

            public long calculateBackupSize() {
                // Zero bytes, as nothing is installed to back up; backup and restoreBackup below
                // return null instead of a result.
                return 0L;
            }

            public PluginTaskResult backup(File backupFile) {
                return null;
            }

            public PluginTaskResult restoreBackup(File backupFile) {
                return null;
            }

            public void uploadLicense(PluginMarker marker, byte[] bytes, PluginTaskCallback pluginTaskCallback) {

            }
        };
    }

    public PluginTaskResultFactory getTaskResultFactory() {
        return new PluginTaskResultFactory() {
            // Both factory methods return null, so a result built through PluginManager before
            // registration is null.
            public PluginTaskResult success() {
                return null;
            }

            public PluginTaskResult failed(PluginErrorCode error) {
                return null;
            }
        };
    }

    public boolean isLoadByPlugin(Class<?> clazz) {
        // False for every class, including null.
        return false;
    }

    public void pretreatment(PluginPretreatmentConfig config) {
        return;
    }

    public void reload() {

    }

    public void packingTimeProcessing(String srcStore, String fileName, String distStore) throws Exception {
        // Packing without a registered bridge always ends in this RuntimeException.
        throw new RuntimeException("Invalid bridge.");
    }

    public ClusterTicket getClusterTicket() {
        return null;
    }


}
