package com.fr.plugin;

import com.fr.data.NetworkHelper;
import com.fr.event.EventDispatcher;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.fun.impl.AbstractServletURLTransformer;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class ExtraClassManagerTest {

    @Test
    public void aTransformerOfARunningPluginRewritesTheServletURL() {
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getContextPath".equals(method.getName()) ? "/webroot" : null;
                    }
                });
        final Map<String, Set<Object>> runtime = new HashMap<String, Set<Object>>();
        runtime.put("ServletURLTransformer", Collections.<Object>singleton(new AbstractServletURLTransformer() {
            @Override
            public String transform(HttpServletRequest req, StringBuilder url) {
                return url + "/view";
            }
        }));
        PluginContext plugin = new PluginContext() {
            public boolean contain(String xmlTag) {
                return runtime.containsKey(xmlTag);
            }

            public boolean contain(PluginModule module, String xmlTag) {
                return module == PluginModule.ExtraCore && contain(xmlTag);
            }

            public Map<String, Set<Object>> getRuntime() {
                return runtime;
            }
        };
        ExtraClassManager.getInstance();
        assertEquals("/webroot/decision", NetworkHelper.createServletURL(req, "decision"));
        EventDispatcher.fire(PluginEventType.AfterRun, plugin);
        assertEquals("/webroot/decision/view", NetworkHelper.createServletURL(req, "decision"));
        EventDispatcher.fire(PluginEventType.BeforeStop, plugin);
        assertEquals("/webroot/decision", NetworkHelper.createServletURL(req, "decision"));
    }
}
