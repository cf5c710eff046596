/*
 * Reads a starter XML into a config tree with a fresh ModuleConfigFactory, then has ModuleBuilder
 * turn that tree into modules.
 */
package com.fr.module.engine.build;

import com.fr.module.Module;
import com.fr.module.engine.build.config.ModuleConfig;
import com.fr.module.engine.build.config.ModuleConfigFactory;

/**
 * Builds a module tree from a starter XML resource.
 */
public class FineModuleParser {

    /**
     * @param path classpath resource, such as "/com/fr/config/starter/server-startup.xml"
     * @return the root module, its chain linked and its activators prepared; null when the
     * resource is absent or the root activator cannot be created
     */
    public static Module parse(String path) {
        // A null config skips building and returns null, so callers must check the result.
        ModuleConfig config = ModuleConfigFactory.create().downParse(path);
        return config == null ? null : ModuleBuilder.build(config);
    }
}
