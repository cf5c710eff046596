/*
 * Switches the work context to the server workspace built from the servlet context found up the
 * module tree, then turns off performance log recording if the plugin extra core provides a
 * performance processor; without a servlet context it does nothing.
 */
package com.fr.startup.web;

import com.fr.module.Activator;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.fun.PerformanceProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.workspace.WorkContext;

import javax.servlet.ServletContext;

/**
 * 切换到服务器端工作环境
 */
public class ServerWorkspaceProvider extends Activator {
    @Override
    public void start() {
        ServletContext servletContext = getModule().upFindSingleton(ServletContext.class);
        if (servletContext == null) {
            return;
        }
        WorkContext.switchTo(ServerWorkspace.build(servletContext));

        //web默认关闭埋点记录
        ExtraClassManagerProvider agent = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        // Either the agent or the processor may be absent; in both cases recording is left as is.
        if (agent != null) {
            PerformanceProcessor performanceProcessor = (PerformanceProcessor) agent.getSingle("PerformanceProcessor");
            if (performanceProcessor != null) {
                performanceProcessor.closeLogRecord();
            }
        }
    }

    @Override
    public void stop() {

    }
}
