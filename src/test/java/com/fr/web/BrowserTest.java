/*
 * Feeds Browser.resolve a series of user-agent strings through a proxy request and checks the
 * family, version and capability flags it derives for each. Only two request reads matter, the
 * user-agent header and the __boxModel__ parameter; every other call on the proxy answers null.
 * The cases cover desktop webkit, Safari, Opera, old and new IE, Firefox, Edge, iPhone, iPad,
 * Android and a request with no user agent.
 */
package com.fr.web;

import org.junit.Test;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BrowserTest {

    @Test
    public void eachFamilyOfUserAgentIsToldApart() throws Exception {
        Browser chrome = resolve("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36", null);
        assertEquals("webkit", chrome.getBrowser());
        // The version follows the family token: for this Chrome string it is the AppleWebKit
        // number, not the Chrome one.
        assertEquals("537.36", chrome.getVersion());
        assertFalse(chrome.isIE() || chrome.isNeedAppendBlankTD() || chrome.isMobile());
        // A non-IE browser gets the file name as its UTF-8 bytes, one character each, while IE8
        // below gets it percent-encoded with a plus for the space.
        assertEquals("\u00e6\u008a\u00a5 1.xls", chrome.getEncodedFileName4Download("\u62a5 1.xls"));

        // Safari, unlike Chrome, needs the blank TD appended.
        assertTrue(resolve("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Safari/605.1.15", null).isNeedAppendBlankTD());

        Browser opera = resolve("Opera/9.80 (Windows NT 6.1) Presto/2.12.388 Version/12.16", null);
        assertEquals("opera", opera.getBrowser());
        // For Opera the version comes from the Version token, not from the number after Opera/.
        assertEquals("12.16", opera.getVersion());

        // Passing "false" for __boxModel__ is what puts this IE8 into quirks mode in the
        // assertions below.
        Browser ie8 = resolve("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)", "false");
        assertEquals("msie", ie8.getBrowser());
        assertTrue(ie8.isLowIEVersion() && ie8.isQuirksModel() && ie8.isLowIEVersionQuicksModel());
        // Gzip is refused for this old IE.
        assertFalse(ie8.supportGzip());
        assertEquals("%E6%8A%A5+1.xls", ie8.getEncodedFileName4Download("\u62a5 1.xls"));

        Browser ie11 = resolve("Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko", null);
        // IE11 drops MSIE from its string, so the family reads mozilla, yet isIE11 and isIE still
        // hold.
        assertEquals("mozilla", ie11.getBrowser());
        assertTrue(ie11.isIE11() && ie11.isIE() && !ie11.isLowIEVersion());

        Browser firefox = resolve("Mozilla/5.0 (X11; Linux x86_64; rv:115.0) Gecko/20100101 Firefox/115.0", null);
        // For Firefox the version is the one after Firefox/, not the Gecko build.
        assertEquals("115.0", firefox.getVersion());
        assertTrue(firefox.isFireFox() && !firefox.isIE() && !firefox.isIE11() && firefox.supportBoxModel());

        Browser edge = resolve("Mozilla/5.0 (Windows NT 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0 Safari/537.36 Edge/18.17763", null);
        // Edge counts as both webkit and IE.
        assertTrue(edge.isWebkit() && edge.isIE());

        Browser iphone = resolve("Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148", null);
        assertTrue(iphone.isIPhoneBrowser() && iphone.isIOSBrowser() && iphone.isMobile());
        Browser ipad = resolve("Mozilla/5.0 (iPad; CPU OS 17_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148", null);
        // An iPad is iOS but not iPhone, so the two device checks are told apart.
        assertTrue(ipad.isIPadBrowser() && ipad.isIOSBrowser() && !ipad.isIPhoneBrowser());
        Browser android = resolve("Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 Chrome/120.0 Mobile Safari/537.36", null);
        assertTrue(android.isAndroidBrowser() && android.isMobile() && !android.isIOSBrowser());

        Browser none = resolve(null, null);
        // With no user agent the family is null and the IE and mobile flags stay false rather than
        // throwing.
        assertNull(none.getBrowser());
        assertFalse(none.isIE() || none.isMobile());
    }

    private static Browser resolve(final String userAgent, final String boxModel) {
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(BrowserTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getHeader") && "user-agent".equals(args[0])) {
                        return userAgent;
                    }
                    // Returns null when the test passes no box model, which is the usual case
                    // above.
                    if (method.getName().equals("getParameter") && "__boxModel__".equals(args[0])) {
                        return boxModel;
                    }
                    return null;
                });
        return Browser.resolve(req);
    }
}
