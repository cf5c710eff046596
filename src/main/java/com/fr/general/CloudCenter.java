/*
 * Looks up service addresses by kind through the single shared instance. The properties file is
 * read anew on each call, so an edit takes effect on the next look-up.
 */
package com.fr.general;

import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The addresses of the maker's cloud services, by kind (e.g. sms_send). They are read from the
 * workspace's {@code config/cloud.properties} ({@code kind=url} lines) on every look-up; a kind
 * that is not there gets the default the caller gives.
 */
public class CloudCenter {

    public static final String CONFIG_PATH = "config/cloud.properties";

    private static final CloudCenter INSTANCE = new CloudCenter();

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    public String acquireUrlByKind(String kind, String defaultUrl) {
        Properties urls = new Properties();
        // A missing file leaves urls empty, and a failed read is only logged; in both cases every
        // kind falls back, e.g. acquireUrlByKind("sms_send", d) then returns d.
        try {
            if (WorkContext.getWorkResource().exist(CONFIG_PATH)) {
                urls.load(new ByteArrayInputStream(WorkContext.getWorkResource().readFully(CONFIG_PATH)));
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return urls.getProperty(kind, defaultUrl);
    }
}
