/*
 * Logs every resource change event and the start and end of each scan, and does nothing else.
 * Directory events and scan boundaries are logged at debug level with a placeholder for the value.
 * File events are logged at info level with the path added to the message.
 */
package com.fr.io.monitor;

import com.fr.log.FineLoggerFactory;

public class BaseResourceAlterationListener implements ResourceAlterationListener {

    @Override
    public void onStart(final ResourceAlterationObserver observer) {
        FineLoggerFactory.getLogger().debug("Start scan resource directories of {}", observer.getDirectory());
    }

    @Override
    public void onDirectoryCreate(final String directory) {
        FineLoggerFactory.getLogger().debug("directory is created: {}", directory);
    }

    @Override
    public void onDirectoryChange(final String directory) {
        FineLoggerFactory.getLogger().debug("directory is changed: {}", directory);
    }

    @Override
    public void onDirectoryDelete(final String directory) {
        FineLoggerFactory.getLogger().debug("directory is deleted: {}", directory);
    }

    /**
     * File events go to info rather than debug, so they still show up when debug output is off.
     * The path is joined into the message before the call, whatever the log level.
     */
    @Override
    public void onFileCreate(final String file) {
        FineLoggerFactory.getLogger().info("file is created: " + file);
    }

    @Override
    public void onFileChange(final String file) {
        FineLoggerFactory.getLogger().info("file is changed: " + file);
    }

    @Override
    public void onFileDelete(final String file) {
        FineLoggerFactory.getLogger().info("file is deleted: " + file);
    }

    @Override
    public void onStop(final ResourceAlterationObserver observer) {
        FineLoggerFactory.getLogger().debug("Complete scan resource directories of {}", observer.getDirectory());
    }

}
