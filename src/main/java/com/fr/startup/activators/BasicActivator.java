/*
 * Initializes shared base services at startup: analyzer configurations collected from the module
 * tree, the email class, the build file path, internationalization, XML configuration and the web
 * application name. Internationalization is loaded before the XML configuration, and the web app
 * name is read from the servlet context the module tree exposes.
 */
package com.fr.startup.activators;

import com.fr.base.EmailConf;
import com.fr.base.EmailManager;
import com.fr.general.Inter;
import com.fr.license.function.VT4FR;
import com.fr.module.Activator;
import com.fr.record.analyzer.AnalyzerConfiguration;
import com.fr.record.analyzer.AnalyzerKey;
import com.fr.record.analyzer.FineAnalyzer;
import com.fr.stable.BuildContext;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;

import java.util.List;

import javax.servlet.ServletContext;

/**
 * 一些基础类初始化
 */
public class BasicActivator extends Activator {


    @Override
    public void start() {

        List<AnalyzerConfiguration> configurations = rightCollectMutable(AnalyzerKey.KEY);

        // With no collected configurations the analyzer is left uninitialized.
        if(configurations != null){
            FineAnalyzer.init(configurations.toArray(new AnalyzerConfiguration[configurations.size()]));
        }

        // 设置EmailClass
        EmailConf.setEmailClass(EmailManager.class);

        BuildContext.setBuildFilePath("/com/fr/stable/build.properties");
        // 先初始化国际化
        Inter.getInstance();

        // 载入配置文件
        StableXMLUtils.load();

        //获取项目名
        this.checkWebAppName();

        VT4FR.values();

    }

    @Override
    public void stop() {

    }


    /**
     * Sets the web app name only when it has not been set yet; a context path "/app" becomes
     * "app", while an empty root path leaves it null.
     */
    private void checkWebAppName() {
        ServletContext servletContext = leftFindSingleton(ServletContext.class);
        if (servletContext != null && ProductConstants.WEB_APP_NAME == null) {
            String webAppName = servletContext.getContextPath();
            if (StringUtils.isNotEmpty(webAppName)) {
                if (webAppName.startsWith("/")) {
                    webAppName = webAppName.substring(1);
                }
                ProductConstants.WEB_APP_NAME = webAppName;
            }
        }
    }
}
