package com.fr.license.function;

import com.fr.event.EventDispatcher;
import com.fr.license.exception.RegistEditionException;
import com.fr.locale.InterProviderFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.FunctionPoint;
import com.fr.regist.LicenseEvent;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class FunctionPointTest {

    @Test
    public void withoutLicenceEveryPointIsUnsupportedAndAGuardedCallIsRefused() {
        FRCoreContext.refresh();
        for (FunctionPoint point : VT4FR.getAll()) {
            assertFalse(point.getLocaleKey(), point.isSupport());
        }
        try {
            VT4FR.RemoteDesign.checkSupport();
            fail();
        } catch (RegistEditionException e) {
            assertEquals(VT4FR.RemoteDesign.getMarker(), e.getFunc().getMarker());
            assertEquals(InterProviderFactory.getProvider().getLocText("Fine-Engine_You_Are_Using_Unregisted_Function")
                    + "——" + InterProviderFactory.getProvider().getLocText("Fine-Core_LIC_Support_Remote_Design"), e.getMessage());
        }
        RegistEditionException ajax = new RegistEditionException(VT4FR.Schedule, true);
        assertEquals("FAILPASS", ajax.handleAjax().optString("exception"));
        assertEquals(VT4FR.Schedule.toString(), ajax.handleAjax().optString("func"));
    }

    @Test
    public void pointsReadTheLicenceAgainWhenItChanges() {
        final int[] reads = {0};
        BaseFunctionPoint point = new BaseFunctionPoint(900001, "Fine-Core_Test_Point") {
            @Override
            public int getMarker() {
                reads[0]++;
                return super.getMarker();
            }
        };
        try {
            int before = reads[0];
            EventDispatcher.fire(LicenseEvent.CHANGED);
            assertEquals(before + 1, reads[0]);
            FRCoreContext.destroy();
            assertEquals(before + 2, reads[0]);
            assertFalse(point.isSupport());
        } finally {
            BaseFunctionPoint.values().remove(point);
        }
    }
}
