package com.fr.startup;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.runtime.FineRuntime;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServerStartupTest {

    @After
    public void tearDown() {
        ModuleContext.shutdown();
    }

    @Test
    public void shippedTreeStartsAndStops() {
        Module root = ModuleContext.parseRoot("server-startup.xml");
        assertNotNull(root);
        assertNotNull(root.getSub(ServerStartupFinish.class));

        root.start();
        assertTrue(root.isRunning());
        assertTrue(FineRuntime.getStartingTime() > 0);

        root.stop();
        assertFalse(root.isRunning());
    }
}
