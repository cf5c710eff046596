/*
 * Prepares web server basics: prepare registers "*.jar" as a resource URL pattern, and start, when
 * a servlet context is available, initializes the container wrapper, publishes the context path as
 * a state variable and installs a filter that answers every request matching the collected
 * patterns with 404.
 */
package com.fr.startup.web;

import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.state.SateVariableManager;
import com.fr.web.J2EEContainer;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器的基本设置信息
 */
public class ServerBasicActivator extends Activator implements Prepare {

    @Override
    public void start() {
        ServletContext servletContext = leftFindSingleton(ServletContext.class);
        // 保护判断
        if (servletContext == null) {
            return;
        }

        J2EEContainer.init(servletContext);
        // ServerStartupFinish reads this value to build the servlet URL.
        SateVariableManager.put("fineContextPath", servletContext.getContextPath());

        List<String> arrays = rightCollectMutable(ResourceFilterKey.UrlMapping);

        FilterRegistration.Dynamic dynamic = servletContext.addFilter("resource-filter", new Filter() {
            @Override
            public void init(FilterConfig config) throws ServletException {

            }

            @Override
            public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
                HttpServletResponse res = (HttpServletResponse) response;
                // The chain is never continued, so matching resources such as jar files are not
                // served.
                res.sendError(404);
            }

            @Override
            public void destroy() {

            }
        });
        // Only plain requests are blocked, not forwards or includes; true places the mapping after
        // filters declared in the deployment descriptor.
        dynamic.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, arrays.toArray(new String[arrays.size()]));

    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        addMutable(ResourceFilterKey.UrlMapping, "*.jar");
    }
}
