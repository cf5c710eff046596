package com.fr.config.activator;

import com.fr.cache.CacheConfiguration;
import com.fr.base.Style;
import com.fr.config.ConfigEvent;
import com.fr.config.DayOfWeek;
import com.fr.config.ServerPreferenceConfig;
import com.fr.config.StyleMap;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.file.CacheConfig;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.simple.SimpleWork;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ConfigurationActivatorTest {

    @Test
    public void beanValueSurvivesRestartOfTheTree() throws Exception {
        final File home = Files.createTempDirectory("config").toFile();
        SimpleWork.checkIn(home.getAbsolutePath());
        final List<String> ready = new ArrayList<String>();
        Listener<Null> listener = new Listener<Null>() {
            @Override
            public void on(Event event, Null param) {
                ready.add("ready");
            }
        };
        EventDispatcher.listen(ConfigEvent.READY, listener);
        Module root = ModuleContext.parseRoot("config-store-test.xml");
        try {
            root.start();
            assertEquals(1, ready.size());
            Configurations.update(new WorkerAdaptor(CacheConfig.class, ServerPreferenceConfig.class) {
                @Override
                public void run() {
                    ServerPreferenceConfig preference = ServerPreferenceConfig.getInstance();
                    preference.setSupportGzip(false);
                    preference.setSessionDeadTime(1000L);
                    preference.setFirstDayOfWeek(DayOfWeek.MONDAY);
                    preference.setMailAddress4log("a@b.c,d@e.f");
                    preference.setFlexibleValue("attr", "v1");
                    StyleMap styles = new StyleMap();
                    styles.put("title", new Style());
                    preference.setStyleMap(styles);
                    CacheConfig.getInstance().setMaxMemSize(1024);
                    CacheConfig.getInstance().setAlwaysReloadTpl(false);
                    CacheConfiguration db = new CacheConfiguration();
                    db.setName("db");
                    db.setMaxElementsInMemory(42);
                    CacheConfig.getInstance().setDbConfig(db);
                }
            });
            root.stop();
            root.start();
            ServerPreferenceConfig preference = ServerPreferenceConfig.getInstance();
            assertFalse(preference.isSupportGzip());
            assertEquals(1000L, preference.getSessionDeadTime());
            assertEquals(DayOfWeek.MONDAY, preference.getFirstDayOfWeek());
            assertEquals(Arrays.asList("a@b.c", "d@e.f"), preference.getMailAddress4log().toList());
            assertEquals("v1", preference.getFlexibleValue("attr"));
            assertEquals(Collections.singleton("title"), preference.getStyleMap().keySet());
            CacheConfig config = CacheConfig.getInstance();
            assertEquals(1024, config.getMaxMemSize());
            assertFalse(config.isAlwaysReloadTpl());
            assertEquals("db", config.getDbConfig().getName());
            assertEquals(42, config.getDbConfig().getMaxElementsInMemory());
        } finally {
            EventDispatcher.stopListen(listener);
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
