/*
 * Holds the servlet name and the page charset as configuration holders, with the defaults decision
 * and UTF-8, under the name space ServerConfig. getInstance fetches the instance from
 * ConfigContext on first use and caches it in a static field.
 */
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Settings of the web server: the name its servlet is reached under and the charset of its pages.
 */
public class ServerConfig extends Configuration {

    private static volatile ServerConfig serverConfig = null;

    private Conf<String> servletName = Holders.simple("decision");
    private Conf<String> serverCharset = Holders.simple("UTF-8");

    public static ServerConfig getInstance() {
        if (serverConfig == null) {
            serverConfig = ConfigContext.getConfigInstance(ServerConfig.class);
        }
        return serverConfig;
    }

    @Override
    public String getNameSpace() {
        return "ServerConfig";
    }

    public String getServletName() {
        return servletName.get();
    }

    public String getServerCharset() {
        return serverCharset.get();
    }
}
