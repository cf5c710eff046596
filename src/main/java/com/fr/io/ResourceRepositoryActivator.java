/*
 * Starts the resource module in a fixed order: registers a plugin listener, publishes a context of
 * singleton services, registers the file-system and FTP factories plus any plugin factories,
 * installs configured repositories, applies the master, fellow and option repositories, then
 * checks the LOCAL_ENV root. When a plugin providing ResourceRepositoryFactoryProvider changes
 * running state, the plugin-factory, install and apply steps run again. stop works only for a
 * local workspace, and prepare registers the module's cluster ticket.
 */
package com.fr.io;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.ftp.repository.FTPRepositoryFactory;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.listener.RepositoryEventListener;
import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.base.provider.RepositoryManagerProvider;
import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.context.RepositoryContextProvider;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.ProfileFactory;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.context.manager.ResourceModuleManagerTicket;
import com.fr.io.factory.FactoryLoader;
import com.fr.io.fun.ResourceRepositoryFactoryProvider;
import com.fr.io.installer.RepositoryInstaller;
import com.fr.io.lock.LockFactory;
import com.fr.io.lock.ResourceLockFactory;
import com.fr.io.manager.ServiceRepositoryManager;
import com.fr.io.repository.base.fs.FSRepositoryFactory;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginListenerPriority;
import com.fr.plugin.observer.PluginListenerRegistration;
import com.fr.plugin.observer.PluginListenerScope;
import com.fr.stable.ArrayUtils;
import com.fr.workspace.WorkContext;

import java.util.Set;

public class ResourceRepositoryActivator extends Activator implements Prepare {

    @Override
    public void start() {

        // Registered first, so any later running-state change of a matching plugin re-runs the
        // factory, install and apply steps.
        doReady();

        buildContext();

        loadDefaultFactories();

        loadPluginFactories();

        installRepos();

        provideService();

        doExtra();

        FineLoggerFactory.getLogger().info("Resource module is started!");
    }

    private void buildContext() {

        // Hands out the factory loader, config, manager, installer and lock factory singletons; it
        // is set before any factory or repository step below calls into ResourceModuleContext.
        ResourceModuleContext.setRepositoryContext(new RepositoryContextProvider() {
            @Override
            public FactoryLoaderProvider getFactoryLoader() {
                return FactoryLoader.getInstance();
            }

            @Override
            public ResourceModuleConfigProvider getConfig() {
                return ResourceModuleConfig.getInstance();
            }

            @Override
            public RepositoryManagerProvider getManager() {
                return ServiceRepositoryManager.getInstance();
            }

            @Override
            public RepositoryInstallerProvider getInstaller() {
                return RepositoryInstaller.getInstance();
            }

            @Override
            public LockFactory getLockFactory() {
                return ResourceLockFactory.getInstance();
            }
        });
    }

    private void doReady() {
        // Accepts only plugins whose ExtraCore module declares ResourceRepositoryFactoryProvider.
        // The handler skips the default factories and doExtra, which run once, at start.
        PluginListenerRegistration.getInstance().listenRunningChanged(new PluginEventListener(PluginListenerPriority.StableFactory, PluginListenerScope.ServletContextScope) {
            @Override
            public void on(PluginEvent event) {
                loadPluginFactories();
                installRepos();
                provideService();
            }
        }, new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraCore, "ResourceRepositoryFactoryProvider");
            }
        });
    }

    private void loadDefaultFactories() {
        ResourceModuleContext.addFactory(FSRepositoryFactory.getInstance());
        ResourceModuleContext.addFactory(FTPRepositoryFactory.getInstance());
    }

    private void loadPluginFactories() {
        // Each provider contributes one factory to the loader. The plugin handler calls this
        // again, so the factory of a provider that is still running is passed to add a second
        // time.
        @SuppressWarnings("unchecked")
        Set<ResourceRepositoryFactoryProvider> providers = ExtraClassManager.getInstance().getArray("ResourceRepositoryFactoryProvider");
        if (!providers.isEmpty()) {
            for (ResourceRepositoryFactoryProvider provider : providers) {
                ResourceModuleContext.getFactoryLoader().add(provider.getFactory());
            }
        }
    }

    private void installRepos() {
        // Profiles that are not suitable are skipped without logging. After the loop, if no
        // installed repository is named LOCAL_ENV, a FileSystem profile rooted at the workspace
        // path is created and installed.
        RepositoryProfile[] profiles = ResourceModuleConfig.getInstance().getProfiles();
        if (!ArrayUtils.isEmpty(profiles)) {
            for (RepositoryProfile profile : profiles) {
                if (profile.suitable()) {
                    ResourceModuleContext.getInstaller().install(profile);
                }
            }
        }
        if (!ResourceModuleContext.getInstalledRepos().contains("LOCAL_ENV")) {
            ProfileFactory.create("FileSystem", "LOCAL_ENV", WorkContext.getCurrent().getPath()).install();
        }
    }

    /**
     * Applies the configured master exclusively, unless it is already current by name, then
     * applies every fellow as additional. moved turns true once the master is in place, so a
     * fellow failure keeps the master but stops the remaining fellows. If the master fails, the
     * error is logged and LOCAL_ENV is applied exclusively instead, and any failure of that step
     * is ignored. For example, a master FTP1 that throws leaves moved false and falls back to
     * LOCAL_ENV.
     */
    private void provideService() {

        String master = ResourceModuleConfig.getInstance().getRepositoryName();
        String[] fellows = ResourceModuleConfig.getInstance().getFellows();
        String[] options = ResourceModuleConfig.getInstance().getOptions();
        boolean moved = false;

        try {
            if (ResourceModuleContext.getCurrentRepo() == null || !ResourceModuleContext.getCurrentRepo().getRepoName().equals(master)) {
                ResourceModuleContext.apply(master, RepositoryApplyPolicy.EXCLUSIVE);
            }
            moved = true;
            if (!ArrayUtils.isEmpty(fellows)) {
                for (String fellow : fellows) {
                    ResourceModuleContext.apply(fellow, RepositoryApplyPolicy.ADDITIONAL);
                }
            }
        } catch (RepositoryException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            if (!moved) {
                FineLoggerFactory.getLogger().info("{} cannot provide service as main repository! Use default local env instead!", master);
                try {
                    ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
                } catch (RepositoryException ignored) {
                }

            }
        }

        // Options are applied as selectable and the master name is skipped; each failure is logged
        // and the loop moves on to the next option.
        if (!ArrayUtils.isEmpty(options)) {
            for (String option : options) {
                if (!option.equals(master)) {
                    try {
                        ResourceModuleContext.apply(option, RepositoryApplyPolicy.SELECTABLE);
                    } catch (RepositoryException e) {
                        FineLoggerFactory.getLogger().error(e, "{} cannot provide service as option repository!", option);
                    }
                }
            }
        }
    }

    /**
     * Turns isolation mode off. Then, when the real current repository is LOCAL_ENV but the
     * configured work root differs from the workspace path, reinstalls LOCAL_ENV at the workspace
     * path and applies it; a matching root leaves everything as it is.
     */
    private void doExtra() {
        ResourceIOUtils.setIsolationMode(false);
        try {
            if (ResourceModuleContext.getRealCurrentRepo().getRepoName().equals("LOCAL_ENV")) {
                if (ResourceModuleContext.getConfig().getWorkRoot().equals(WorkContext.getCurrent().getPath())) {
                    return;
                } else {
                    ProfileFactory.create("FileSystem", "LOCAL_ENV", WorkContext.getCurrent().getPath()).install().apply();
                }
            }
        } catch (RepositoryException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

    }

    @Override
    public void stop() {
        // Returns early for a non-local workspace, leaving repositories and listeners untouched.
        if (!WorkContext.getCurrent().isLocal()) {
            return;
        }
        ResourceIOUtils.setIsolationMode(true);
        // Isolation mode is switched on before each service repository is shut down and each
        // registered repository event listener is removed.
        for (String name : ResourceModuleContext.getServiceRepos()) {
            ResourceModuleContext.getRepoByName(name).shutDown();
        }
        for (final RepositoryEventListener listener : ResourceModuleContext.getManager().getListeners()) {
            ResourceModuleContext.getManager().removeRepoEventListener(listener);
        }
    }

    @Override
    public void prepare() {
        // Registers the manager ticket as a mutable under the cluster ticket key.
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{ResourceModuleManagerTicket.getInstance()});
    }
}
