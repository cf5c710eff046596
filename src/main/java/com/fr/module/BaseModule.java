/*
 * Server module that, after the superclass start, forces the privilege provider to exist and
 * registers the plugin class manager and plugin error collector under marker keys. It then bundles
 * the base client scripts as a resource named "fr.base.js". It also supplies the script and
 * stylesheet paths for the web client and for web unit tests, one service to register, no weblet
 * creators and no chart scripts. The script list built in start and the one returned by
 * getFiles4WebClient are the same 22 paths in the same order, but they are separate literals, so
 * editing one leaves the other unchanged.
 */
package com.fr.module;

import com.fr.general.Inter;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.PluginCollector;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.A.J;

public class BaseModule extends ServerModule {

    @Override
    public void start() {
        // The superclass start completes before any registration below.
        super.start();
        // The returned provider is discarded; the call only makes sure the privilege provider
        // instance is created during startup.
        PrivilegeManager.getProviderInstance();
        // Registered under the provider's XML_TAG, so other code can fetch the class manager
        // through StableFactory with that same key.
        StableFactory.registerMarkedObject(ExtraClassManagerProvider.XML_TAG, ExtraClassManager.getInstance());
        // The collector is stored under the literal key "PluginErrorCollector", and lookups must
        // use exactly that string.
        StableFactory.registerMarkedObject("PluginErrorCollector", PluginCollector.getCollector());
        // Anonymous ResourceRegister; filePaths builds a new array on every call, listing load.js
        // first and core.bridge.js last.
        StableFactory.registerJavaScriptFiles(this, new ResourceRegister("fr.base.js") {

            @Override
            public String[] filePaths() {
                return new String[]{
                        "/com/fr/web/load.js",
                        "/com/fr/web/core/js/events.js",
                        "/com/fr/web/core/js/jquery.base.js",
                        "/com/fr/web/core/js/jquery.format.js",
                        "/com/fr/web/core/js/jquery.observer.js",
                        "/com/fr/web/core/js/jquery.widget.js",
                        "/com/fr/web/core/js/jquery.message.js",
                        "/com/fr/web/core/js/jLayout.js",
                        "/com/fr/web/core/js/third/jquery.sizes.js",
                        "/com/fr/web/core/js/jquery.jlayout.js",
                        "/com/fr/web/core/js/jquery.caretInsert.js",
                        "/com/fr/web/core/js/jquery.date.js",
                        "/com/fr/web/core/js/widget.layout.js",
                        "/com/fr/web/core/js/jquery.tools.js",
                        "/com/fr/web/core/js/jquery.watermark.js",
                        "/com/fr/web/core/js/widget.container.js",
                        "/com/fr/web/core/js/widget/widget.quicklist.js",
                        "/com/fr/web/core/js/widget/widget.quickbutton.js",
                        "/com/fr/web/core/js/widget/widget.grid.js",
                        "/com/fr/web/core/js/widget/widget.quickgrid.js",
                        "/com/fr/web/core/js/widget/widget.asygngrid.js",
                        "/com/fr/web/core/js/core.bridge.js",
                };
            }
        });

    }

    @Override
    public Service[] service4Register() {
        // Each call returns a new array holding one newly created J, so callers do not share
        // service instances across calls.
        return new Service[]{new J()};
    }

    @Override
    public WebletCreator[] webletCreator4Register() {
        // Empty array rather than null: this module contributes no weblet creators.
        return new WebletCreator[]{};
    }

    @Override
    public String[] getFiles4WebUnitTest() {
        // The five test scripts loaded only for web unit tests, separate from the client scripts
        // below.
        return new String[]{
                "/com/fr/web/core/js/test.jquery.base.js",
                "/com/fr/web/core/js/test.jquery.format.js",
                "/com/fr/web/core/js/test.jquery.ux.js",
                "/com/fr/web/core/js/test.widget.ux.js",
                "/com/fr/web/core/js/test.jLayout.js"
        };
    }

    @Override
    public String[] getFiles4WebClient() {
        return new String[]{
                "/com/fr/web/load.js",
                "/com/fr/web/core/js/events.js",
                "/com/fr/web/core/js/jquery.base.js",
                "/com/fr/web/core/js/jquery.format.js",
                "/com/fr/web/core/js/jquery.observer.js",
                "/com/fr/web/core/js/jquery.widget.js",
                "/com/fr/web/core/js/jquery.message.js",
                "/com/fr/web/core/js/jLayout.js",
                "/com/fr/web/core/js/third/jquery.sizes.js",
                "/com/fr/web/core/js/jquery.jlayout.js",
                "/com/fr/web/core/js/jquery.caretInsert.js",
                "/com/fr/web/core/js/jquery.date.js",
                "/com/fr/web/core/js/widget.layout.js",
                "/com/fr/web/core/js/jquery.tools.js",
                "/com/fr/web/core/js/jquery.watermark.js",
                "/com/fr/web/core/js/widget.container.js",
                "/com/fr/web/core/js/widget/widget.quicklist.js",
                "/com/fr/web/core/js/widget/widget.quickbutton.js",
                "/com/fr/web/core/js/widget/widget.grid.js",
                "/com/fr/web/core/js/widget/widget.quickgrid.js",
                "/com/fr/web/core/js/widget/widget.asygngrid.js",
                "/com/fr/web/core/js/core.bridge.js",
        };
    }

    @Override
    public String[] getChartFiles4WebClient() {
        // Shares the library's empty constant; this module has no chart scripts for any browser.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getChartFiles4IEWebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }


    /**
     * The five widget stylesheets are kept in a private helper, and getCssFiles4WebClient returns
     * them unchanged.
     */
    private String[] getCommonCSSFiles4WebClient() {

        return new String[]{
                "/com/fr/web/core/css/widget/basic/widget.quickgrid.css",
                "/com/fr/web/core/css/widget/basic/widget.quickbutton.css",
                "/com/fr/web/core/css/widget/basic/widget.quicklist.css",
                "/com/fr/web/core/css/widget/basic/widget.container.css",
                "/com/fr/web/core/css/widget/basic/widget.message.css"
        };
    }

    @Override
    public String[] getCssFiles4WebClient() {
        return getCommonCSSFiles4WebClient();
    }


    /**
     * The display name is looked up as localized text under the key "baseModule".
     */
    public String getInterNationalName() {
        return Inter.getLocText("baseModule");
    }
}
