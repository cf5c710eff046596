/*
 * Holds server-wide preferences as a configuration singleton, with each setting kept in a Conf
 * holder that starts from a default and is read or written through get and set. getInstance
 * fetches the one instance from ConfigContext on first use and caches it in a volatile static
 * field. Styles live inside a StyleMap holder, and the style methods read and change its live map.
 * Flexible attributes map a name to a list of string values that grows with each set. Log
 * configuration is not held here but passed through to LogConfig's static registry. clone copies
 * every holder, so a copy shares no holder objects with the original.
 */
package com.fr.config;

import com.fr.base.NameStyle;
import com.fr.base.Style;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.FArray;
import com.fr.general.FRLogCleanAttr;
import com.fr.general.LogConfig;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerPreferenceConfig extends Configuration implements FCloneable {

    //默认400s
    private static final long DEFAULT_CHECK_TIME = 400000;

    private static volatile ServerPreferenceConfig coreConfig = null;

    /**
     * Alert mail addresses, kept as a collection of strings; the getter and setters convert to and
     * from FArray.
     */
    private ColConf<Collection<String>> mailAddress4log = Holders.collection(new ArrayList<>(), String.class);

    private Conf<EmbeddedTableData> embeddedTableData = XmlHolders.obj(new EmbeddedTableData(), EmbeddedTableData.class);
    private Conf<StyleMap> styleMap = XmlHolders.obj(new StyleMap(), StyleMap.class);
    private Conf<Boolean> writeShortCuts = Holders.simple(true);
    private Conf<Boolean> supportGzip = Holders.simple(true);
    private Conf<Boolean> licUseLock = Holders.simple(false);
    private Conf<Boolean> useResServer = Holders.simple(false);
    private Conf<Boolean> downChromeFrameInLocal = Holders.simple(false);
    private Conf<Boolean> includeString = Holders.simple(false);
    private Conf<String> resServerPath = Holders.simple("");
    private Conf<String> resultSaverClassName = Holders.simple("");
    private Conf<String> errorTemplate = Holders.simple("");
    private Conf<String> jbosswebappname = Holders.simple("webroot");

    private Conf<Long> sessionDeadCheckTime = Holders.simple(DEFAULT_CHECK_TIME);

    private Conf<Long> sessionDeadTime = Holders.simple(DEFAULT_CHECK_TIME);

    private Conf<Boolean> sendHeartBeat = Holders.simple(true);
    private Conf<String> hyperlinkAddress = Holders.simple("");
    private Conf<String> serverAddress = Holders.simple("");
    private Conf<FRLogCleanAttr> logCleanAttr = Holders.obj(new FRLogCleanAttr(), FRLogCleanAttr.class);
    /**
     * Each name maps to a list of values: setFlexibleValue appends rather than replaces, and
     * getFlexibleValue reads only the first element.
     */
    private MapConf<Map<String, List>> flexibleAttr = Holders.map(new HashMap(), String.class, List.class);
    /**
     * Stored as the integer from DayOfWeek.getConf rather than as the enum, defaulting to Sunday;
     * getFirstDayOfWeek converts it back with DayOfWeek.of.
     */
    private Conf<Integer> firstDayOfWeek = Holders.simple(DayOfWeek.SUNDAY.getConf());

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static ServerPreferenceConfig getInstance() {
        // The instance is resolved from ConfigContext only while the cached field is null; once it
        // is set, later calls reuse it and never ask ConfigContext again.
        if (coreConfig == null) {
            coreConfig = ConfigContext.getConfigInstance(ServerPreferenceConfig.class);
        }

        return coreConfig;
    }

    @Override
    public String getNameSpace() {
        return "ServerPreferenceConfig";
    }

    public FArray getMailAddress4log() {
        // Wraps the stored collection in a fresh FArray on each call.
        return new FArray<String>(this.mailAddress4log.get());
    }

    public void setMailAddress4log(FArray mailAddress4log) {
        // Stores the array's list form and replaces any addresses stored before.
        this.mailAddress4log.set(mailAddress4log.toList());
    }

    // 设置邮件报警的邮箱，多个邮箱以"," 隔开
    public void setMailAddress4log(String mailAddress) {
        // Splits on every comma with no trimming, so "a,b" gives two entries while "a, b" keeps
        // the leading space in the second entry.
        String[] parts = mailAddress.split(",");
        this.setMailAddress4log(new FArray(parts));
    }

    public DayOfWeek getFirstDayOfWeek() {
        return DayOfWeek.of(this.firstDayOfWeek.get());
    }

    public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek.set(firstDayOfWeek.getConf());
    }

    /**
     * 获取配置对象
     *
     * @return 配置对象
     */
    public LogConfig getLogConfig() {
        // Not stored in a holder of this class: reads and writes go to LogConfig's static
        // registration, so clone does not copy it.
        return LogConfig.getLogConfig();
    }

    /**
     * 设置配置对象
     *
     * @param config 配置对象
     */
    public void setLogConfig(LogConfig config) {
        LogConfig.registerLogConfig(config);
    }

    public EmbeddedTableData getEmbeddedTableData() {
        return this.embeddedTableData.get();
    }

    public void setEmbeddedTableData(EmbeddedTableData embeddedTableData) {
        this.embeddedTableData.set(embeddedTableData);
    }

    public Map getStyleMap() {
        // Returns the StyleMap's own map, not a copy, so changes made through it alter the stored
        // styles directly.
        return this.styleMap.get().getAllStyles();
    }

    public void setStyleMap(StyleMap styleMap) {
        this.styleMap.set(styleMap);
    }

    public boolean isWriteShortCuts() {
        return this.writeShortCuts.get();
    }

    public void setWriteShortCuts(boolean writeShortCuts) {
        this.writeShortCuts.set(writeShortCuts);
    }

    public boolean isSupportGzip() {
        return this.supportGzip.get();
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip.set(supportGzip);
    }

    public boolean isLicUseLock() {
        return this.licUseLock.get();
    }

    public void setLicUseLock(boolean licUseLock) {
        this.licUseLock.set(licUseLock);
    }

    public boolean isUseResServer() {
        return this.useResServer.get();
    }

    public void setUseResServer(boolean useResServer) {
        this.useResServer.set(useResServer);
    }

    public String getResServerPath() {
        return this.resServerPath.get();
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath.set(resServerPath);
    }

    public boolean isDownChromeFrameInLocal() {
        return this.downChromeFrameInLocal.get();
    }

    public void setDownChromeFrameInLocal(boolean downChromeFrameInLocal) {
        this.downChromeFrameInLocal.set(downChromeFrameInLocal);
    }

    public boolean isIncludeString() {
        return this.includeString.get();
    }

    public void setIncludeString(boolean includeString) {
        this.includeString.set(includeString);
    }

    public String getResultSaverClassName() {
        return this.resultSaverClassName.get();
    }

    public void setResultSaverClassName(String resultSaverClassName) {
        this.resultSaverClassName.set(resultSaverClassName);
    }

    public String getErrorTemplate() {
        return this.errorTemplate.get();
    }

    public void setErrorTemplate(String errorTemplate) {
        this.errorTemplate.set(errorTemplate);
    }

    public String getJbossWebappName() {
        return this.jbosswebappname.get();
    }

    public void setJbosswebappname(String jbosswebappname) {
        this.jbosswebappname.set(jbosswebappname);
    }

    public long getSessionDeadCheckTime() {
        return this.sessionDeadCheckTime.get();
    }

    public void setSessionDeadCheckTime(long sessionDeadCheckTime) {
        this.sessionDeadCheckTime.set(sessionDeadCheckTime);
    }

    public long getSessionDeadTime() {
        return this.sessionDeadTime.get();
    }

    public void setSessionDeadTime(long sessionDeadTime) {
        this.sessionDeadTime.set(sessionDeadTime);
    }

    public boolean isSendHeartBeat() {
        return this.sendHeartBeat.get();
    }

    public void setSendHeartBeat(boolean sendHeartBeat) {
        this.sendHeartBeat.set(sendHeartBeat);
    }

    public String getHyperlinkAddress() {
        return this.hyperlinkAddress.get();
    }

    public void setHyperlinkAddress(String hyperlinkAddress) {
        this.hyperlinkAddress.set(hyperlinkAddress);
    }

    public String getServerAddress() {
        return this.serverAddress.get();
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress.set(serverAddress);
    }

    public FRLogCleanAttr getLogCleanAttr() {
        return this.logCleanAttr.get();
    }

    public void setLogCleanAttr(FRLogCleanAttr logCleanAttr) {
        this.logCleanAttr.set(logCleanAttr);
    }

    public Map<String, List<String>> getFlexibleAttr() {
        // Raw cast from the stored Map<String, List> to the typed view; element types are not
        // checked.
        return (Map) this.flexibleAttr.get();
    }

    public void setFlexibleAttr(Map<String, List<String>> flexibleAttr) {
        this.flexibleAttr.set(flexibleAttr);
    }

    private void setXMLVersionFromReader(XMLableReader reader) {
        String str;
        if ((str = reader.getElementValue()) != null) {
            reader.setXmlVersionByString(str);
        }
    }

    public String getFlexibleValue(String flexibleAttrName) {
        // Returns only the first value for the name. It returns null when the name has no list or
        // the list is empty.
        String[] flexibleAttrValues = getFlexibleValues(flexibleAttrName);
        if (ArrayUtils.isNotEmpty(flexibleAttrValues)) {
            return flexibleAttrValues[0];
        }
        return null;
    }

    public String[] getFlexibleValues(String flexibleAttrName) {
        if (flexibleAttr == null) {
            return null;
        }
        // Returns null when no list exists for the name; otherwise copies the list into a new
        // array, e.g. after setFlexibleValue("k","a") and setFlexibleValue("k","b") it returns
        // ["a","b"].
        List attrLists = flexibleAttr.get().get(flexibleAttrName);
        if (attrLists == null) {
            return null;
        }
        return (String[]) attrLists.toArray(new String[attrLists.size()]);
    }

    public void setFlexibleValue(String flexibleAttrName, String flexibleAttrValue) {
        // Gets the list for the name, creating and registering an empty one if it is absent, then
        // appends. Duplicates are kept, so setting "a" twice stores it twice.
        List attrLists = flexibleAttr.get().get(flexibleAttrName);
        if (attrLists == null) {
            attrLists = new ArrayList();
            flexibleAttr.put(flexibleAttrName, attrLists);
        }
        attrLists.add(flexibleAttrValue);
        // Puts the list again after appending, so the change goes through the holder's put and not
        // only through the shared list reference.
        flexibleAttr.put(flexibleAttrName, attrLists);
    }

    /**
     * 检查是否存在格式
     *
     * @return true or false
     */
    public boolean hasStyle() {
        // True when at least one named style is stored.
        return !this.styleMap.get().getAllStyles().isEmpty();
    }

    /**
     * 返回Style容器的迭代器
     *
     * @return iterator
     */
    public Iterator getStyleNameIterator() {
        // Iterates the live key set of the stored HashMap, so adding or removing styles while
        // iterating makes the iterator throw ConcurrentModificationException.
        return this.styleMap.get().getAllStyles().keySet().iterator();
    }

    /**
     * 返回
     *
     * @param name
     * @return Style
     */
    public Style getStyle(String name) {
        Style style = this.styleMap.get().getAllStyles().get(name);
        // The exact lookup runs first. The partial-name search runs only when that misses and the
        // name contains "..", so a null name, or a missing name without "..", returns null.
        if (style == null && name != null && name.indexOf("..") != -1) {
            style = this.getStyle4HalfName(name);
        }
        return style;
    }

    /**
     * Strips every dot from the name and returns the style of the first stored name that contains
     * the result, e.g. "ab..cd" searches for "abcd" and matches "xabcdy". HashMap order decides
     * which name wins when several contain it. If none matches, it returns NameStyle.getInstance()
     * instead of null.
     */
    private Style getStyle4HalfName(String name) {
        Iterator iterator = this.getStyleNameIterator();
        while (iterator.hasNext()) {
            String innerName = (String) iterator.next();
            if (innerName.indexOf(name.replace(".", "")) != -1) {
                // innerName is a stored key, so for a non-null stored style this resolves through
                // the exact lookup.
                return this.getStyle(innerName);
            }
        }
        return NameStyle.getInstance();
    }

    /**
     * 增加Style
     *
     * @param name
     * @param style
     */
    public void putStyle(String name, Style style) {
        StyleMap smp = this.styleMap.get();
        Map stylesMap = smp.getAllStyles();
        // A null style removes the name, so putStyle(name, null) deletes it; otherwise the name is
        // added or its style replaced.
        if (style == null) {
            stylesMap.remove(name);
        } else {
            stylesMap.put(name, style);
        }
        // Sets the same StyleMap object back, so the change passes through the holder's set as
        // well as through the live map.
        this.styleMap.set(smp);
    }

    /**
     * 清除
     */
    public void clearAllStyle() {
        // Replaces the whole StyleMap with an empty one rather than clearing the old map, so maps
        // obtained earlier from getStyleMap keep their old entries.
        this.styleMap.set(new StyleMap());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so each holder is cloned in turn to keep the copy from sharing
        // holders with the original; a holder added to the class must also be added here.
        ServerPreferenceConfig clone = (ServerPreferenceConfig) super.clone();
        clone.mailAddress4log = (ColConf<Collection<String>>) this.mailAddress4log.clone();
        clone.embeddedTableData = (Conf<EmbeddedTableData>) this.embeddedTableData.clone();
        clone.styleMap = (Conf<StyleMap>) this.styleMap.clone();
        clone.writeShortCuts = (Conf<Boolean>) this.writeShortCuts.clone();
        clone.supportGzip = (Conf<Boolean>) this.supportGzip.clone();
        clone.licUseLock = (Conf<Boolean>) this.licUseLock.clone();
        clone.useResServer = (Conf<Boolean>) this.useResServer.clone();
        clone.downChromeFrameInLocal = (Conf<Boolean>) this.downChromeFrameInLocal.clone();
        clone.includeString = (Conf<Boolean>) this.includeString.clone();
        clone.resServerPath = (Conf<String>) this.resServerPath.clone();
        clone.resultSaverClassName = (Conf<String>) this.resultSaverClassName.clone();
        clone.errorTemplate = (Conf<String>) this.errorTemplate.clone();
        clone.jbosswebappname = (Conf<String>) this.jbosswebappname.clone();
        clone.sessionDeadCheckTime = (Conf<Long>) this.sessionDeadCheckTime.clone();
        clone.sessionDeadTime = (Conf<Long>) this.sessionDeadTime.clone();
        clone.sendHeartBeat = (Conf<Boolean>) this.sendHeartBeat.clone();
        clone.hyperlinkAddress = (Conf<String>) this.hyperlinkAddress.clone();
        clone.serverAddress = (Conf<String>) this.serverAddress.clone();
        clone.logCleanAttr = (Conf<FRLogCleanAttr>) this.logCleanAttr.clone();
        clone.flexibleAttr = (MapConf<Map<String, List>>) this.flexibleAttr.clone();
        clone.firstDayOfWeek = (Conf<Integer>) this.firstDayOfWeek.clone();
        return clone;
    }

}
