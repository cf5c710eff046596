/*
 * Checks the module engine on XML trees under DIR. It covers start order, with parents first and
 * a's subs before it, and stop order in exact reverse. It also covers collecting mutables
 * rightward along the start chain, finding singletons leftward and upward, the first module
 * claiming a role, ref replacement, refused circular refs, and a module whose activator is
 * missing. RecordingActivator.EVENTS is static, so it is cleared before each test, and
 * ModuleContext is shut down after each one.
 */
package com.fr.module.engine;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.ModuleRole;
import com.fr.module.engine.build.FineModuleParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class ModuleEngineTest {

    private static final String DIR = "/com/fr/module/engine/";

    @Before
    public void setUp() {
        RecordingActivator.EVENTS.clear();
    }

    @After
    public void tearDown() {
        ModuleContext.shutdown();
    }

    /**
     * tree.xml: root > a (subs-first: b, c), d
     */
    @Test
    public void startsParentFirstAndSubsFirstAndStopsInReverse() {
        Module root = FineModuleParser.parse(DIR + "tree.xml");
        root.start();
        // Only the recording modules appear, so the root's own start leaves no entry.
        assertEquals(Arrays.asList("start b", "start c", "start a", "start d"), RecordingActivator.EVENTS);

        RecordingActivator.EVENTS.clear();
        root.stop();
        // Stopping runs the start order exactly backwards.
        assertEquals(Arrays.asList("stop d", "stop a", "stop c", "stop b"), RecordingActivator.EVENTS);
    }

    @Test
    public void collectsMutablesToTheRightAndFindsSingletonsLeftAndUp() {
        Module root = FineModuleParser.parse(DIR + "tree.xml");
        Module a = root.getSub("a");
        Module b = a.getSub("b");
        Module c = a.getSub("c");
        Module d = root.getSub("d");

        // chain in start order: b, c, a, d, root is first as the root is parent-first
        assertEquals(Arrays.asList("c", "a", "d"), c.rightCollectMutable(RecordingActivator.KEY));
        assertEquals(Arrays.asList("b", "c", "a", "d"), root.rightCollectMutable(RecordingActivator.KEY));

        b.setSingleton(String.class, "from b");
        // b comes before d in the chain, so a leftward search from d finds it.
        assertEquals("from b", d.leftFindSingleton(String.class));
        // The upward search only walks d's ancestors, and root has no String singleton.
        assertNull(d.upFindSingleton(String.class));

        root.setSingleton(Integer.class, 7);
        // From c the upward search passes a and reaches root, which holds 7.
        assertEquals(Integer.valueOf(7), c.upFindSingleton(Integer.class));
        // No module holds a Long, so the leftward search ends with null.
        assertNull(root.getSub("d").leftFindSingleton(Long.class));
    }

    @Test
    public void firstModuleClaimingARoleKeepsIt() {
        Module root = ModuleContext.parseRoot("roles-test.xml");
        assertSame(root, ModuleContext.getRoot().getRoot());
        // In roles-test.xml the module named "first" claims the role before any other, and the
        // later claim does not replace it.
        assertEquals("first", ModuleRole.WorkspaceProvider.getName());
    }

    @Test
    public void refReplacesTheElementWithTheOtherFile() {
        Module root = FineModuleParser.parse(DIR + "ref.xml");
        Module referred = root.getSub("referred");
        assertNotNull(referred);
        assertNotNull(referred.getSub("b"));
        assertNull(root.getSub("placeholder"));
    }

    @Test
    public void circularRefIsRefused() {
        try {
            FineModuleParser.parse(DIR + "circle-a.xml");
            fail();
        } catch (RuntimeException e) {
            // The refusal is recognised by the word "Circle" in the exception message.
            assertEquals(true, e.getMessage().contains("Circle"));
        }
    }

    @Test
    public void moduleWithMissingActivatorIsLeftOut() {
        Module root = FineModuleParser.parse(DIR + "missing.xml");
        assertNull(root.getSub("gone"));
        assertNotNull(root.getSub("a"));
        root.start();
        // Only a starts, showing that the module without its activator was dropped while parsing,
        // not merely skipped at start.
        assertEquals(Arrays.asList("start a"), RecordingActivator.EVENTS);
    }
}
