/*
 * Contract for reading a starter file path into its root ModuleConfig.
 */
package com.fr.module.engine.build.config;

/**
 * Reads a module config tree from a file.
 */
public interface ConfigFactory {

    ModuleConfig downParse(String path);
}
