/*
 * Checks how function points read the licence. A BaseFunctionPoint subclass counts each getMarker
 * call. One test starts the module tree from license-test.xml and expects one read on start and
 * another on stop. Every VT4FR point is expected unsupported, and checkSupport and the Ajax form
 * of RegistEditionException must describe the refused point. The other test fires
 * LicenseEvent.CHANGED and expects exactly one read. The counted point is removed from
 * BaseFunctionPoint.values() after each test, so it cannot add reads to later ones.
 */
package com.fr.license.function;

import com.fr.event.EventDispatcher;
import com.fr.license.exception.RegistEditionException;
import com.fr.locale.InterProviderFactory;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.regist.FunctionPoint;
import com.fr.regist.LicenseEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class FunctionPointTest {

    /**
     * A one-element array, so the anonymous subclass can change the count from inside its method.
     */
    private final int[] reads = {0};
    private BaseFunctionPoint counted;

    @Before
    public void setUp() {
        counted = new BaseFunctionPoint(900001, "Fine-Core_Test_Point") {
            @Override
            public int getMarker() {
                reads[0]++;
                return super.getMarker();
            }
        };
        // Reset after construction, so any getMarker call made while the point is built is not
        // counted.
        reads[0] = 0;
    }

    @After
    public void tearDown() {
        BaseFunctionPoint.values().remove(counted);
    }

    @Test
    public void theLicenceActivatorReadsALicenceThatGrantsNothing() {
        Module root = ModuleContext.parseRoot("license-test.xml");
        root.start();
        try {
            // The activator's start reads this point's marker exactly once.
            assertEquals(1, reads[0]);
            for (FunctionPoint point : VT4FR.getAll()) {
                assertFalse(point.getLocaleKey(), point.isSupport());
            }
            try {
                VT4FR.RemoteDesign.checkSupport();
                fail();
            } catch (RegistEditionException e) {
                assertEquals(VT4FR.RemoteDesign.getMarker(), e.getFunc().getMarker());
                // The message is the unregistered-function text, a long dash, then the locale text
                // of the refused point.
                assertEquals(InterProviderFactory.getProvider().getLocText("Fine-Engine_You_Are_Using_Unregisted_Function")
                        + "——" + InterProviderFactory.getProvider().getLocText("Fine-Core_LIC_Support_Remote_Design"), e.getMessage());
            }
            RegistEditionException ajax = new RegistEditionException(VT4FR.Schedule, true);
            // The Ajax form reports the exception as "FAILPASS" and names the point by its
            // toString.
            assertEquals("FAILPASS", ajax.handleAjax().optString("exception"));
            assertEquals(VT4FR.Schedule.toString(), ajax.handleAjax().optString("func"));
        } finally {
            root.stop();
            ModuleContext.shutdown();
        }
        // The second read comes from stopping and shutting down the modules in the finally block.
        assertEquals(2, reads[0]);
    }

    @Test
    public void pointsReadTheLicenceAgainWhenItChanges() {
        EventDispatcher.fire(LicenseEvent.CHANGED);
        assertEquals(1, reads[0]);
        assertFalse(counted.isSupport());
    }
}
