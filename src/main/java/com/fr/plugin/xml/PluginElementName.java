/*
 * Maps each plugin XML element tag to an enum constant, with toString giving the tag text and
 * convert giving the reverse lookup. match ties an element read from the XML to a constant by its
 * name. All tag strings are distinct, so convert and toString are inverses: convert("env-version")
 * returns EnvVersion, whose toString is "env-version".
 */
package com.fr.plugin.xml;

public enum PluginElementName {
    Id("id"),                                       //ID
    Name("name"),                                   //Name
    Version("version"),                             //版本
    EnvVersion("env-version"),                      //环境版本
    AppVersion("app-version"),                      //appVersion
    RequiredJarTime("jartime"),                     //jartime
    MD5Key("md5-key"),                              //MD5
    Price("price"),                                 //价格
    Vendor("vendor"),                               //供应商
    Description("description"),                     //描述
    ChangeNodes("change-nodes"),                    //plugin updates 列表
    Active("active"),                               //插件是否激活
    Hidden("hidden"),                               //本插件是否对用户隐藏，不显示在插件管理中
    FunctionRecorder("function-recorder"),          //功能点id

    ExtraBI("extra-bi"),                            //BI的extra:{}

    ExtraCore("extra-core"),                        //核心的extra:{}
    ExtraDecision("extra-decision"),                //决策的extra:{}
    ExtraDesign("extra-designer"),                  //设计器的extra:{}
    ExtraReport("extra-report"),                    //报表的extra:{}
    ExtraForm("extra-form"),                        //表单的extra:{}
    ExtraPlatform("extra-platform"),                //平台的extra:{}
    ExtraChartType("extra-chart"),                  //图表的extra:{}
    ExtraChartDesign("extra-chart-designer"),       //图表设计器的extra:{}
    ExtraSchedule("extra-schedule"),                //调度的extra:{}
    ExtraMobile("extra-mobile"),                    //移动端的extra:{}


    LifecycleMonitor("lifecycle-monitor"),          //生命周期监听类


    Attributes("attributes"),                       //属性标签:用于频繁更改的属性
    EmbFiles("move-after-install"),                 //插件内嵌文件
    Dependence("dependence"),                       //插件所需环境
    MainPackage("main-package");                    //主包package名

    private final String tagName;

    PluginElementName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        // Returns the tag text, not the constant name, so printing or concatenating EmbFiles
        // yields "move-after-install".
        return tagName;
    }

    /**
     * Linear scan over all constants with an exact, case-sensitive comparison. An unknown tag or
     * null returns null rather than throwing.
     */
    public static PluginElementName convert(String tagName) {
        for (PluginElementName name : values()) {
            if (name.tagName.equals(tagName)) {
                return name;
            }
        }
        return null;
    }

    /**
     * 判断这个插件xml元素是否对应当前标签
     */
    public boolean match(PluginXmlElement element) {
        // Compares by identity with the converted constant. An element whose name matches no tag
        // gives null, which never equals this, so the result is false.
        return convert(element.getName()) == this;
    }
}
