/*
 * Installs repository profiles. It finds the factory for a profile's identity, builds the
 * profile's component, and then records the component, its config and the profile together inside
 * one configuration transaction. Uninstall undoes those steps by repository name. Installed
 * components are kept in memory keyed by repository name, so installing under a name already
 * present replaces the old entry after a debug note. Lookups read only that in-memory map.
 */
package com.fr.io.installer;

import com.fr.config.Configuration;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.log.FineLoggerFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.Map;

public class RepositoryInstaller implements RepositoryInstallerProvider {
    
    private static final RepositoryInstallerProvider instance = new RepositoryInstaller();

    /**
     * Plain HashMap keyed by repository name; the installer writes to it only inside the
     * Configurations.update workers below.
     */
    private Map<String, InstalledComponent> installedComponents = new HashMap<>();

    public static RepositoryInstallerProvider getInstance() {
        return instance;
    }

    @Override
    public InstalledComponent install(final RepositoryProfile profile) {
        final RepositoryFactoryProvider factory = ResourceModuleContext.getFactory(profile.getIdentity());
        // Fails before any state changes when no factory is registered for the profile's identity,
        // so nothing is left half-installed.
        if (factory == null) {
            throw new RuntimeException("No proper Factory: " + profile.getIdentity() + " available!");
        }
        if (installedComponents.containsKey(profile.getRepoName())) {
            FineLoggerFactory.getLogger().debug("Installed repository: {} will be covered!", profile.getRepoName());
        }
        
        // Built outside the transaction, so the same component object is both stored and returned
        // to the caller.
        final InstalledComponent component = profile.generateComponent();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // A profile without its own config skips the factory's config manager but is still
                // recorded as installed.
                if (profile.getConfig() != null) {
                    factory.getConfigManager().addConfig(profile.getRepoName(), profile.getConfig());
                }
                installedComponents.put(profile.getRepoName(), component);
                ResourceModuleContext.getConfig().addProfile(profile);

            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ResourceModuleContext.getConfig().getClass()};
            }
        });
        return component;
    }

    @Override
    public void uninstall(final String repoName) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Unknown names are ignored, so uninstalling a name twice, or one never installed,
                // changes nothing.
                if (installedComponents.containsKey(repoName)) {
                    RepositoryConfigManagerProvider configManager = installedComponents.get(repoName).getFactory().getConfigManager();
                    if (configManager != null) {
                        configManager.removeConfig(repoName);
                    }
                    ResourceModuleContext.getConfig().removeProfile(repoName);
                    installedComponents.remove(repoName);
                }

            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ResourceModuleContext.getConfig().getClass()};
            }
        });
    }

    @Override
    public Map<String, InstalledComponent> findAll() {
        // Returns the internal map itself rather than a copy, so callers see later installs and
        // removals.
        return installedComponents;
    }

    @Override
    public InstalledComponent find(String repoName) {
        if (installedComponents.containsKey(repoName)) {
            return installedComponents.get(repoName);
        }
        return null;
    }
}
