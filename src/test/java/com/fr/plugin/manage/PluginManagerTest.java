/*
 * Checks how PluginManager answers with and without a registered bridge. The first test expects
 * empty answers from the default bridge, and the second registers a bridge that records the
 * ExtraCore agent at the moment startEngine reaches it. Afterwards the private static bridge field
 * is reset by reflection, so the two tests pass in either order.
 */
package com.fr.plugin.manage;

import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.injectable.PluginModule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PluginManagerTest {

    @Test
    public void withoutABridgeTheEmptyBridgeAnswers() throws Exception {
        // With no bridge, startEngine does not count as started, there are no contexts, lookups
        // return null or false, class loading fails and pretreatment throws.
        PluginManager.startEngine();
        assertFalse(PluginManager.hasStarted());
        assertTrue(PluginManager.getContexts().isEmpty());
        assertNull(PluginManager.getContext("plugin-id"));
        assertFalse(PluginManager.isLoadByPlugin(String.class));
        try {
            PluginManager.getResourcePool().classForName("com.fr.plugin.Start");
            fail();
        } catch (ClassNotFoundException expected) {
        }
        try {
            PluginManager.pretreatment(null);
            fail();
        } catch (PluginEngineNotFoundException expected) {
        }
    }

    @Test
    public void theEngineLoadsTheModuleAgentsBeforeTheBridgeRunsPlugins() throws Exception {
        final Object[] agentAtStart = new Object[1];
        PluginManager.registerBridge(new EmptyPluginBridge() {
            @Override
            public void startEngine() {
                // Captured when the bridge starts, so the assertion below shows the module agents
                // were already loaded before the bridge ran.
                agentAtStart[0] = PluginModule.getAgent(PluginModule.ExtraCore);
            }
        });
        try {
            PluginManager.startEngine();
            assertTrue(PluginManager.hasStarted());
            assertSame(ExtraClassManager.getInstance(), agentAtStart[0]);
        } finally {
            // Clears the static bridge even when an assertion fails, restoring the no-bridge state
            // the first test expects.
            Field bridge = PluginManager.class.getDeclaredField("bridge");
            bridge.setAccessible(true);
            bridge.set(null, null);
        }
    }
}
