/*
 * Tests the passport login and SMS account flow against CloudStandInServer, a local server
 * standing in for the cloud services. setUp checks in a workspace in a temporary folder. It then
 * writes the server's kinds properties to CloudCenter.CONFIG_PATH through the workspace resource.
 * tearDown stops the server and checks the workspace out.
 */
package com.fr.base.sms;

import com.fr.base.passport.FinePassportListener;
import com.fr.base.passport.FinePassportManager;
import com.fr.base.top.CloudStandInServer;
import com.fr.config.ConfigStoreRule;
import com.fr.config.MarketConfig;
import com.fr.general.CloudCenter;
import com.fr.json.JSONObject;
import com.fr.workspace.WorkContext;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SMSManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public ConfigStoreRule store = new ConfigStoreRule("sms");

    private CloudStandInServer cloud;

    @Before
    public void setUp() throws Exception {
        SimpleWork.checkIn(folder.getRoot().getPath());
        cloud = new CloudStandInServer(0);
        StringWriter kinds = new StringWriter();
        cloud.kinds().store(kinds, null);
        // The stored text is encoded as ISO-8859-1, the charset java.util.Properties uses for byte
        // streams.
        WorkContext.getWorkResource().write(CloudCenter.CONFIG_PATH, kinds.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    @After
    public void tearDown() {
        cloud.stop();
        SimpleWork.checkOut();
    }

    @Test
    public void passportLoginAndLogoutUpdateTheMarketConfigAndTellTheListeners() throws Exception {
        final List<String> heard = new ArrayList<String>();
        FinePassportManager.getInstance().addPassportListener(new FinePassportListener() {
            public void onLoginSuccess() {
                heard.add("in");
            }

            public void onLogout() {
                heard.add("out");
            }
        });
        // Before the account exists, login returns -1. With the account but a wrong password, it
        // returns -2. Neither case makes the passport available or tells the listeners.
        assertEquals(-1, FinePassportManager.getInstance().login("张三", "pw"));
        cloud.addAccount("张三", "pw");
        assertEquals(-2, FinePassportManager.getInstance().login("张三", "wrong"));
        assertFalse(MarketConfig.getInstance().isFinePassportAvailable());
        assertTrue(heard.isEmpty());

        // A successful login returns 1, marks the passport available, stores the user name in
        // MarketConfig, and fires onLoginSuccess.
        assertEquals(1, FinePassportManager.getInstance().login("张三", "pw"));
        assertTrue(MarketConfig.getInstance().isFinePassportAvailable());
        assertEquals("张三", MarketConfig.getInstance().getBbsUsername());
        FinePassportManager.getInstance().logout();
        assertFalse(MarketConfig.getInstance().isFinePassportAvailable());
        // The listeners heard exactly one login and then one logout, in that order.
        assertEquals(Arrays.asList("in", "out"), heard);
    }

    @Test
    public void smsTokenComesFromTheMarketButSendsEndInTheLicenceRefusal() throws Exception {
        SMSManager sms = SMSManager.getInstance();
        MarketConfig.getInstance().setSMSOpen(true);
        cloud.addAccount("alice", "pw");
        FinePassportManager.getInstance().login("alice", "pw");
        // Logged in but without an SMS grant, the account info reports isSMSApplied as false.
        assertEquals(Boolean.FALSE, sms.getAccountInfo().get("isSMSApplied"));

        cloud.grantSMS("alice");
        Map<String, Object> info = sms.getAccountInfo();
        assertEquals(Boolean.TRUE, info.get("isSMSApplied"));
        // After the grant, the account shows as applied with a zero balance, and an SMS token
        // becomes available.
        assertEquals(0.0, (Double) info.get("balance"), 0);
        assertTrue(MarketConfig.getInstance().isSMSTokenAvailable());

        // Even with SMS open and a token present, the SMS function reports no support. So sendSMS
        // returns false and the test send returns an empty map.
        assertFalse(sms.isSMSFuncSupport());
        assertFalse(sms.sendSMS("tpl", "13800000000", JSONObject.create().put("code", "1234"), "alice"));
        assertEquals(0, sms.sendTestSMS("13800000000").getMap().size());
    }
}
