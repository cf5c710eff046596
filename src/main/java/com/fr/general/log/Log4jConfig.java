/*
 * Builds log4j Properties: either a fixed console setup, or the workspace's own
 * config/log4j.properties when that resource has content and loads without error. Both methods
 * create a new Properties object on every call, so callers may change it freely.
 */
package com.fr.general.log;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The log4j settings of the server.
 */
public class Log4jConfig {

    /**
     * The user's settings, read through the work resource as config/log4j.properties.
     */
    private static final String USER_CONFIG = "log4j.properties";

    /**
     * Appender and layout are given by full class name because log4j creates them reflectively
     * from these property values.
     */
    private static final String APPENDER = "com.fr.third.apache.log4j.ConsoleAppender";
    private static final String LAYOUT = "com.fr.third.apache.log4j.PatternLayout";

    /**
     * Everything from INFO up to the console, with time, thread and level.
     */
    public static Properties getDefaultConfig() {
        Properties properties = new Properties();
        // Sets level INFO and the appender name console; the keys below define that appender, so
        // the name has to match theirs.
        properties.setProperty("log4j.rootLogger", "INFO, console");
        properties.setProperty("log4j.appender.console", APPENDER);
        properties.setProperty("log4j.appender.console.layout", LAYOUT);
        properties.setProperty("log4j.appender.console.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n");
        return properties;
    }

    /**
     * The user's log4j.properties of the workspace, or the default when there is none.
     */
    public static Properties getUserConfig() {
        byte[] bytes = WorkContext.getWorkResource().readFully(StableUtils.pathJoin("config", USER_CONFIG));
        // Empty bytes mean there is no user file, so the default is returned instead of an empty
        // Properties that would define no appender.
        if (ArrayUtils.isEmpty(bytes)) {
            return getDefaultConfig();
        }
        Properties properties = new Properties();
        try {
            properties.load(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // A load error can leave properties half filled, so the whole default is returned
            // rather than the partial set.
            return getDefaultConfig();
        }
        return properties;
    }
}
