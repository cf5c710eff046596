/*
 * Checks the logger activator with the module tree from basic-test.xml in a fresh temporary
 * workspace. A user's config/log4j.properties makes the root logger ERROR once the tree starts. A
 * FunctionMessage submitted to the metric registry can be found again. Stopping puts the root
 * logger back to INFO. The finally block stops, shuts down and checks out, so a failed assertion
 * leaves nothing running. When the test passes, stop is called there a second time.
 */
package com.fr.log.activator;

import com.fr.general.log.Log4jConfig;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.message.FunctionMessage;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.LogManager;
import com.fr.workspace.simple.SimpleWork;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FineLoggerActivatorTest {

    @Test
    public void userConfigurationWhileRunningAndMessagesInFineDB() throws Exception {
        File home = Files.createTempDirectory("logger").toFile();
        SimpleWork.checkIn(home.getAbsolutePath());
        Module root = ModuleContext.parseRoot("basic-test.xml");
        try {
            // without the user's file the default holds
            assertEquals("INFO, console", Log4jConfig.getUserConfig().getProperty("log4j.rootLogger"));
            File config = new File(home, "config/log4j.properties");
            config.getParentFile().mkdirs();
            // Written after parseRoot but before start, so the activator finds the file when it
            // starts.
            Files.write(config.toPath(), ("log4j.rootLogger=ERROR, console\n"
                    + "log4j.appender.console=com.fr.third.apache.log4j.ConsoleAppender\n"
                    + "log4j.appender.console.layout=com.fr.third.apache.log4j.SimpleLayout\n").getBytes(StandardCharsets.UTF_8));
            root.start();
            assertEquals(Level.ERROR, LogManager.getRootLogger().getLevel());

            MetricRegistry.getMetric().submit(FunctionMessage.build("SUM"));
            // An empty QueryCondition matches every stored FunctionMessage, so exactly the one
            // submitted above is expected.
            List<FunctionMessage> messages = MetricRegistry.getMetric().find(FunctionMessage.class, new QueryCondition()).getList();
            assertEquals(1, messages.size());
            assertEquals("SUM", messages.get(0).getFunc());

            root.stop();
            // After stop, the level is the default INFO read before the user's file existed.
            assertEquals(Level.INFO, LogManager.getRootLogger().getLevel());
        } finally {
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
