/*
 * Looks up connection settings per host. nullConfig is a ready-made repository that answers every
 * host with defaultConfig, whose getters return null and a port of -1 for any key.
 */
package com.fr.ssh.jsch;

/**
 * A repository of per-host configurations.
 *
 */
public interface ConfigRepository {

    public interface Config {

        String getHostname();

        String getUser();

        int getPort();

        String getValue(final String key);

        String[] getValues(final String key);
    }

    /**
     * Reads defaultConfig only when called, so declaring it after this field does not leave it
     * null at lookup time. Every host shares the same instance.
     */
    public static ConfigRepository nullConfig = new ConfigRepository() {
        public Config getConfig(String host) {
            return defaultConfig;
        }
    };

    public static Config defaultConfig = new Config() {

        public String getHostname() {
            return null;
        }

        public String getUser() {
            return null;
        }

        public int getPort() {
            // -1 lies outside the valid TCP port range.
            return -1;
        }

        public String getValue(String key) {
            return null;
        }

        public String[] getValues(String key) {
            return null;
        }
    };

    public abstract Config getConfig(String host);
}
