/*
 * Checks that a ServletURLTransformer supplied by a running plugin rewrites
 * NetworkHelper.createServletURL, and that a listener at StableFactory priority already sees it in
 * ExtraClassManager. The request is a proxy, the plugin is a hand-built PluginContext exposing the
 * transformer under ExtraCore, and firing AfterRun, then BeforeStop and AfterStop, switches the
 * transformer on and off. The listener is removed in the finally block, so it does not stay
 * registered after a failure.
 */
package com.fr.plugin;

import com.fr.data.NetworkHelper;
import com.fr.event.EventDispatcher;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;
import com.fr.plugin.observer.PluginListenerPriority;
import com.fr.plugin.observer.PluginListenerRegistration;
import com.fr.plugin.observer.PluginListenerScope;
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
    public void aTransformerOfARunningPluginRewritesTheServletURLAndTheFactoriesFindIt() {
        // The proxy answers "/webroot" for getContextPath and null for every other method, which
        // is all the URL building here needs.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getContextPath".equals(method.getName()) ? "/webroot" : null;
                    }
                });
        final Map<String, Set<Object>> runtime = new HashMap<String, Set<Object>>();
        // Runtime objects are keyed by xml tag. The transformer appends "/view" to the URL built
        // so far.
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
                // The tag only counts under ExtraCore, the module the filter below asks about.
                return module == PluginModule.ExtraCore && contain(xmlTag);
            }

            public Map<String, Set<Object>> getRuntime() {
                return runtime;
            }
        };
        // loaded before any plugin runs, as the plugin engine does
        ExtraClassManager.getInstance();
        // -1 marks that the listener has not run yet.
        final int[] seen = {-1};
        PluginEventListener factories = new PluginEventListener(PluginListenerPriority.StableFactory, PluginListenerScope.ServletContextScope) {
            @Override
            public void on(PluginEvent event) {
                // Records how many transformers the manager holds at the moment this listener
                // runs.
                seen[0] = ExtraClassManager.getInstance().getArray("ServletURLTransformer").size();
            }
        };
        PluginListenerRegistration.getInstance().listenRunningChanged(factories, new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                // Accepts the plugin only through the ExtraCore check, so the hand-built context
                // must answer true there.
                return context.contain(PluginModule.ExtraCore, "ServletURLTransformer");
            }
        });
        try {
            // With no plugin running, the URL is the context path plus "/" and the servlet name.
            assertEquals("/webroot/decision", NetworkHelper.createServletURL(req, "decision"));
            EventDispatcher.fire(PluginEventType.AfterRun, plugin);
            // 1 shows the manager already held the transformer when the StableFactory listener
            // ran.
            assertEquals(1, seen[0]);
            assertEquals("/webroot/decision/view", NetworkHelper.createServletURL(req, "decision"));
            EventDispatcher.fire(PluginEventType.BeforeStop, plugin);
            EventDispatcher.fire(PluginEventType.AfterStop, plugin);
            // After the stop events, the listener ran again and found no transformers left.
            assertEquals(0, seen[0]);
            assertEquals("/webroot/decision", NetworkHelper.createServletURL(req, "decision"));
        } finally {
            EventDispatcher.stopListen(factories);
        }
    }
}
