package com.fr.general.log;

import java.util.Properties;

/**
 * The log4j settings of the server.
 */
public class Log4jConfig {

    private static final String APPENDER = "com.fr.third.apache.log4j.ConsoleAppender";
    private static final String LAYOUT = "com.fr.third.apache.log4j.PatternLayout";

    /**
     * Everything from INFO up to the console, with time, thread and level.
     */
    public static Properties getDefaultConfig() {
        Properties properties = new Properties();
        properties.setProperty("log4j.rootLogger", "INFO, console");
        properties.setProperty("log4j.appender.console", APPENDER);
        properties.setProperty("log4j.appender.console.layout", LAYOUT);
        properties.setProperty("log4j.appender.console.layout.ConversionPattern", "%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5p %c - %m%n");
        return properties;
    }
}
