/*
 * Checks the locale texts served by the InterProvider. It covers lookup by key and locale, and
 * fallback to the base bundle. It also covers an added resource bundle that overrides the base
 * while it is present, and a missing key that comes back as the key itself.
 */
package com.fr.general;

import com.fr.locale.InterProvider;
import com.fr.locale.InterProviderFactory;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class InterTest {

    private static final String KEY = "Fine-Core_Engine_Local_Workspace";

    @Test
    public void textsByKeyAndLocaleTheNewestBundleWinning() {
        // Both tests touch Inter before fetching the provider.
        Inter.getInstance();
        InterProvider provider = InterProviderFactory.getProvider();
        assertEquals("Local Workspace", provider.getLocText(KEY, Locale.US));
        assertEquals("\u672c\u5730\u5de5\u4f5c\u76ee\u5f55", provider.getLocText(KEY, Locale.CHINA));
        // a locale without its own file reads the base bundle, whatever the machine's locale
        assertEquals("Local Workspace", provider.getLocText(KEY, Locale.GERMANY));

        // The added bundle wins over the base for the keys it defines and brings keys the base
        // lacks. Removing it in finally restores the base texts for later lookups.
        provider.addResource("com/fr/general/locale/override");
        try {
            assertEquals("Workspace on this machine", provider.getLocText(KEY, Locale.CHINA));
            assertEquals("\u57fa\u7840\u6a21\u5757", provider.getLocText("baseModule", Locale.CHINA));
        } finally {
            provider.removeResource("com/fr/general/locale/override");
        }
        assertEquals("Local Workspace", provider.getLocText(KEY, Locale.US));
    }

    @Test
    public void missingKeyComesBackAsItIs() {
        Inter.getInstance();
        assertEquals("No_Such_Key", Inter.getLocText("No_Such_Key"));
        // The extra arguments change nothing when the key is missing.
        assertEquals("No_Such_Key", InterProviderFactory.getProvider().getLocText("No_Such_Key", "a", "b"));
        assertEquals("No_Such_Key", InterProviderFactory.getProvider().getLocText("No_Such_Key", Locale.CHINA));
    }
}
