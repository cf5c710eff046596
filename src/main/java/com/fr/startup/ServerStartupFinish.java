/*
 * Marks runtime startup finished and, when a context path was published, stores the servlet URL as
 * path + "/" + servlet name, so "/app" and "x" give "/app/x".
 */
package com.fr.startup;

import com.fr.base.ServerConfig;
import com.fr.module.Activator;
import com.fr.runtime.FineRuntime;
import com.fr.state.SateVariableManager;

/**
 * 该类作为工程完成工作的加载
 */
public class ServerStartupFinish extends Activator {

    @Override
    public void start() {
        FineRuntime.startFinish();
        Object contextPath = SateVariableManager.get("fineContextPath");
        if (contextPath != null) {
            SateVariableManager.put("fineServletURL", contextPath + "/" + ServerConfig.getInstance().getServletName());
        }
    }

    @Override
    public void stop() {

    }
}
