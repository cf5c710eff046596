/*
 * Describes the client browser behind one HTTP request and answers rendering questions about it.
 * resolve lowercases the User-Agent header, tries the patterns in uaPatterns in order, and keeps
 * the first match's two groups as browser name and version. A request parameter __boxModel__ equal
 * to "false" switches the instance to quirks mode. Most predicates combine the parsed name, a
 * numeric comparison through versionLessThan, raw substring checks on the agent string, and the
 * box-model flag. The setters let callers fill an instance without a request.
 */
package com.fr.web;

import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.web.BrowserProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端浏览器
 *
 */
public class Browser implements BrowserProvider {
    /**
     * Starts empty so the substring checks have a non-null string on an instance created without
     * resolve.
     */
    private String userAgent = StringUtils.EMPTY;
    /**
     * Both stay null when no pattern matches; version can also be null after a mozilla match with
     * no " rv:" part, because that group is optional.
     */
    private String browser;
    private String version;
    private boolean boxModel = true;


    public static Browser resolve(HttpServletRequest req) {
        // A missing header becomes the literal string "null" through String.valueOf; it matches
        // none of the patterns, so browser and version stay null.
        String userAgent = String.valueOf(req.getHeader("user-agent")).toLowerCase();

        Browser browser = new Browser();
        browser.userAgent = userAgent;

        // The first matching pattern wins: an agent holding both "mozilla/5.0" and
        // "applewebkit/537.36" hits the webkit pattern first and gets browser "webkit" and version
        // "537.36".
        for (int i = 0; i < uaPatterns.length; i++) {
            Matcher match = uaPatterns[i].matcher(userAgent);
            if (match.find()) {
                browser.browser = match.group(1);
                browser.version = match.group(2);
                break;
            }
        }
        if ("false".equals(NetworkHelper.getHTTPRequestParameter(req, "__boxModel__"))) {
            browser.boxModel = false;
        }
        return browser;
    }


    public String getUserAgent() {
        return userAgent;
    }

    public String getBrowser() {
        return browser;
    }

    public boolean supportBoxModel() {
        return boxModel;
    }

    public boolean isLowIEVersion() {
        return isIE() && versionLessThan("9.0");
    }

    public boolean isLowIEVersionQuicksModel() {
        return isIE() && versionLessThan("9.0") && isQuirksModel();
    }

    public String getVersion() {
        return this.version;
    }


    public boolean isIE() {
        // Also true for agents parsed as webkit or mozilla that contain "trident" or "edge", so
        // "mozilla/5.0 (...; trident/7.0; rv:11.0)" counts here even though its parsed name is
        // "mozilla".
        return "msie".equals(this.browser) || this.userAgent.contains("trident") || this.userAgent.contains("edge");
    }

    private boolean isOpera() {
        return "opera".equals(this.browser);
    }

    public boolean isWebkit() {
        return "webkit".equals(browser);
    }

    public boolean isFireFox() {
        return "mozilla".equals(this.browser);
    }

    public boolean isNeedAppendBlankTD() {
        // userAgent is already lowercase after resolve; the extra toLowerCase covers values given
        // through setUserAgent.
        return isWebkit() && userAgent.toLowerCase().indexOf("chrome") == -1;
    }

    /**
     * Compares dot-separated numeric segments left to right and pads the shorter side with 0.
     * "2.0" against "2.0.1" reaches 0 < 1 and returns true, and "10.0" against "9.0" returns false
     * at 10 > 9. A null version counts as older than any target, and a segment with letters makes
     * Integer.parseInt throw NumberFormatException.
     */
    private boolean versionLessThan(String destVersion) {
        if (this.version == null) {
            return true;
        }
        // 比较版本号大小
        String[] targets = this.version.split("\\.");
        String[] dests = destVersion.split("\\.");
        int len = Math.max(targets.length, dests.length);
        for (int i = 0; i < len; i++) {
            int target = targets.length > i ? Integer.parseInt(targets[i]) : 0;
            int dest = dests.length > i ? Integer.parseInt(dests[i]) : 0;
            if (target < dest) {
                return true;
            } else if (target > dest) {
                return false;
            }
        }
        return false;
    }

    public String getEncodedFileName4Download(String fileName) throws UnsupportedEncodingException {
        // Agents accepted here get percent-encoding, where a space becomes "+". All others get the
        // UTF-8 bytes re-read as ISO-8859-1, one char per byte, so writing the string out as
        // Latin-1 puts the raw UTF-8 bytes back.
        if (isIE() || isIE11() || userAgent.indexOf("chromeframe") != -1) {
            return URLEncoder.encode(fileName, "UTF-8");
        } else {
            return new String(fileName.getBytes("UTF-8"), "ISO8859-1");
        }
    }

    public boolean supportTransparentImage() {
        return !(isIE() && versionLessThan("7.0"));
    }

    public boolean shouldLoadCanvas() {
        return isIE() || isIE11();
    }

    public boolean shouldSetContentTypeOnZipDownload() {
        return !isIE();
    }

    public boolean supportGzip() {
        return !isLowIEVersion() && !(isWebkit() && J2EEContainer.isWebLogic());
    }

    public void setHrefOnArea(Tag aArea) {
        // Agents parsed as mozilla, including the "rv:11.0" form, get no href. isIE agents at
        // version 6.0 or later get "###", and all others get a void JavaScript link.
        if (!isFireFox()) {
            if (isIE() && !versionLessThan("6.0")) {
                aArea.attr("href", "###");
            } else {
                aArea.attr("href", "javascript:void(0)");
            }
        }
    }

    public boolean shouldWrapCenter() {
        return isIE();
    }

    public boolean shouldModifyWidth4PainterAccordingToBorderWidth() {
        return isIE();
    }

    public boolean shouldDoSomeStuff4MissingRightBorderOfTable() {
        return isWebkit();
    }

    public boolean justDealWithTheHiddenRowsOfTail(boolean isQuirksModel) {
        return isIE() && (versionLessThan("8.0") || ((ComparatorUtils.equals(version, "8.0") || ComparatorUtils.equals(version, "9.0")) && isQuirksModel()));
    }

    private boolean lessInIEOr8NotTrandition(boolean isQuirksModel) {
        return versionLessThan("8.0") || (ComparatorUtils.equals(version, "8.0") && !isQuirksModel);
    }

    public boolean isNoBlurInImage() {
        return isIE() || !isFireFox() || isWebkit();
    }

    /**
     * IE6及以上的怪异模式返回false
     *
     * @return 不是IE6+怪异模式, 返回true
     */
    public boolean shouldConsiderHeavyTD() {
        return !isIE() || versionLessThan("6.0") || !isQuirksModel();
    }

    public boolean supportIMAGEBase64Decode() {
        return !isIE() || !versionLessThan("9.0");
    }

    public boolean supportCanvas() {
        // Only mozilla below 2.0.1 and webkit below 533.1 are excluded; a mozilla match with no
        // rv: version counts as old and is excluded too.
        return !lessFireFox4Canvas() && !lessWebkit4Canvas();
    }

    public boolean isIE11() {
        // Relies on the mozilla pattern's rv: group: an agent with no "msie" token but "rv:11.0"
        // parses as browser "mozilla" with version "11.0".
        return isFireFox() && ComparatorUtils.equals(version, "11.0");
    }

    private boolean lessFireFox4Canvas() {
        return isFireFox() && versionLessThan("2.0.1");
    }

    private boolean lessWebkit4Canvas() {
        return isWebkit() && versionLessThan("533.1");
    }

    public boolean needAdjustLineHeight() {
        return isWebkit();
    }

    public boolean shouldWriteResizableFeature() {
        return isIE();
    }

    public boolean shouldConsiderVML() {
        return isIE() && versionLessThan("7.0");
    }

    public boolean shouldRelativePosition4ZoomCSS() {
        return isIE();
    }

    public String getFlashPlayerInstallerURL() {
        return isIE()
                ? "\\flashplayers\\flash_player_windows_ie.exe"
                : "\\flashplayers\\flash_player_windows_other.exe";
    }

    public boolean isQuirksModel() {
        // boxModel is false only when resolve saw __boxModel__=false or setBoxModel(false) was
        // called.
        return !this.boxModel;
    }

    /**
     * IE6以下的标准模式需要处理线框宽度
     *
     * @return 如果需要，返回true
     */
    public boolean shouldConsiderLineBorder() {
        return isIE() && versionLessThan("6.0") && boxModel;
    }

    /**
     * 目前IE9以下需要判断HTML是表格还是div
     *
     * @return 如果需要，返回true
     */
    public boolean shouldCheckHTMLType() {
        return isIE() && versionLessThan("9.0");
    }

    public boolean shouldAddHiddenTr() {
        // Versions are compared as exact strings here, so "9.0" matches but "9.0.1" does not.
        return isIE() && (ComparatorUtils.equals(version, "9.0") || ComparatorUtils.equals(version, "10.0"));
    }

    public boolean isMobile() {
        return isIPhoneBrowser() || isIPadBrowser() || isAndroidBrowser();
    }

    public boolean isIOSBrowser() {
        return isIPhoneBrowser() || isIPadBrowser();
    }

    public boolean isIPhoneBrowser() {
        return userAgent.indexOf("iphone") > 0;
    }

    public boolean isIPadBrowser() {
        return userAgent.indexOf("ipad") > 0;
    }

    public boolean isAndroidBrowser() {
        return userAgent.indexOf("android") > 0;
    }

    public boolean isUseTDWidthInTable() {
        return isIE() && ComparatorUtils.equals(version, "10.0");
    }

    public boolean countHiddenItemForSpan() {
        return isIE() && (ComparatorUtils.equals(version, "8.0") || ComparatorUtils.equals(version, "9.0")) && isQuirksModel();
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBoxModel(boolean boxModel) {
        this.boxModel = boxModel;
    }

    public boolean skipEmptyPart() {
        return isIE() && ComparatorUtils.equals(version, "6.0");
    }

    public boolean addHiddenTRAhead() {
        return isIE() && !isQuirksModel() && (ComparatorUtils.equals(version, "6.0") || ComparatorUtils.equals(version, "7.0"));
    }

    public boolean fixRowByBorder() {
        return isIE() && !isQuirksModel() && (ComparatorUtils.equals(version, "6.0") || ComparatorUtils.equals(version, "7.0"));
    }

    public boolean fixFrozenOffsetByBorder() {
        return isFireFox() || (isIE() && !versionLessThan("7.0"));
    }

    /**
     * resolve tries these in array order; group 1 is the name and group 2 the version. The mozilla
     * pattern comes last as a catch-all whose version group is optional. As a static field, the
     * array is built at class initialization, before resolve can run.
     */
    private static Pattern uaPatterns[] = new Pattern[]{
            Pattern.compile("(webkit)[ \\/]([\\w.]+)"),
            Pattern.compile("(opera)(?:.*version)?[ \\/]([\\w.]+)"),
            Pattern.compile("(msie) ([\\w.]+)"),
            Pattern.compile("(mozilla)(?:.*? rv:([\\w.]+))?")
    };

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        jo.put("Browser", browser);
        jo.put("Version", version);
        jo.put("Agent", userAgent);
        jo.put("BoxModel", boxModel);
        return jo.toString();
    }
}
