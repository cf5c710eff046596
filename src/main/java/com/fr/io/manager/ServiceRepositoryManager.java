/*
 * Tracks which installed repository currently serves requests and keeps offered repositories in a
 * name-keyed map. Each operation looks up an InstalledComponent from ResourceModuleContext, asks
 * it to offer a repository, and updates current or the map. Where the module configuration must
 * change, it writes the change inside a Configurations.update transaction. Shared
 * RepositoryEventSupport sends a before-event and an after-event around each operation. switchTo
 * and mask replace current, attach merges a fellow into current, alternate only offers a backup,
 * and discard removes a repository and shuts it down.
 */
package com.fr.io.manager;

import com.fr.config.Configuration;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.listener.RepositoryEventListener;
import com.fr.io.base.listener.RepositoryEventSupport;
import com.fr.io.base.provider.RepositoryManagerProvider;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.repository.FellowRepository;
import com.fr.io.repository.HybridResourceRepository;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.multi.MultiResourceRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager class for all repositories (local and nonlocal).
 * Repositories could be linked together as one repository to provide service,
 * <p>
 * There should always be one and ONLY ONE repository providing service,
 * this class, along with the configuration class's repositoryName field
 * provide repository switch feature, all these should be modified under
 * transaction, where make configuration item not dirty , the whole action
 * should be recorded in log file, for debug & analyse behaviour.
 *
 */
public class ServiceRepositoryManager implements RepositoryManagerProvider {

    private static final RepositoryManagerProvider instance = new ServiceRepositoryManager();
    /**
     * Holds the registered listeners and delivers the before and after events of every operation.
     */
    private RepositoryEventSupport support = new RepositoryEventSupport();
    /**
     * repositoryName -> repo
     */
    private Map<String, ResourceRepository> alternateMap = new ConcurrentHashMap<>();

    /**
     * Null until the first switchTo or mask; attach leaves it null when nothing is current yet.
     */
    private ResourceRepository current;

    public static RepositoryManagerProvider getInstance() {
        return instance;
    }

    @Override
    public ResourceRepository getCurrent() {
            return current;
    }

    @Override
    public ResourceRepository get(String repoName) {
        // Checks current before the map, so when both hold the same name the current object is
        // returned.
        if (current != null && repoName.equals(current.getRepoName())){
            return current;
        } else if(alternateMap.containsKey(repoName)){
            return alternateMap.get(repoName);
        } else {
            // Unknown names are logged as errors and yield null instead of an exception, so
            // callers must check for null.
            FineLoggerFactory.getLogger().error(repoName + " is not exist for service !");
            return null;
        }
    }

    @Override
    public Set<String> getServiceRepos() {
        // A live key view of the concurrent map, reflecting later offers and discards.
        return alternateMap.keySet();
    }

    @Override
    public void switchTo(String repoName) throws RepositoryException {
        // The before-event fires even when the component then turns out to be missing and the
        // method throws.
        support.fireBeforeSwitched();

        final InstalledComponent installedComponent = ResourceModuleContext.getInstalledComponent(repoName);
        if (installedComponent == null) {
            throw new RepositoryException("The component \"" + repoName + "\" is not installed, can not be switched to!");
        }

        final String toName = installedComponent.getRepoName();
        final String configWorkRoot = installedComponent.getWorkRoot();
        final boolean shared = installedComponent.isShared();

        // update config if needed.
        // Notice: base path is NOT updated
        if (StringUtils.isNotEmpty(configWorkRoot)) {
            // Only a component with a non-empty work root rewrites the config; otherwise the
            // configured name, share flag and work root stay as they were while current still
            // changes.
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    ResourceModuleContext.getConfig().setWorkRoot(configWorkRoot);
                    ResourceModuleContext.getConfig().setRepoShared(shared);
                    ResourceModuleContext.getConfig().setRepositoryName(toName);
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{ResourceModuleContext.getConfig().getClass()};
                }
            });
        }
        // When the target is already current, the old instance is shut down because a freshly
        // offered one replaces it; a different current is kept in the map as an alternate.
        if (current != null) {
            if (current.getRepoName().equals(repoName)) {
                current.shutDown();
            } else {
                alternateMap.put(current.getRepoName(), current);
            }
        }
        ResourceRepository repository = installedComponent.offer();
        alternateMap.put(repoName, repository);
        // Captured before current is reassigned, so the log shows the previous name, or NULL when
        // nothing was current.
        String currentName = current == null ? "NULL" : current.getRepoName();
        current = repository;
        FineLoggerFactory.getLogger().info("Repository switch from {} to {} success!", currentName, repository.getRepoName());
        support.fireSwitched();
    }

    @Override
    public void mask(final String repoName) throws RepositoryException {
        // Works like switchTo but with no config transaction and no shutdown: the previous current
        // always stays in the map beside the new one.
        support.fireBeforeMasked();
        InstalledComponent installedComponent = ResourceModuleContext.getInstalledComponent(repoName);
        if (installedComponent == null) {
            throw new RepositoryException("The component \"" + repoName + "\" is not installed, can not be switched to!");
        }
        installedComponent.getRepoName();
        ResourceRepository repository = installedComponent.offer();
        if (current != null) {
            alternateMap.put(current.getRepoName(), current);
        }
        alternateMap.put(repoName, repository);
        String currentName = current == null ? "NULL" : current.getRepoName();
        current = repository;
        FineLoggerFactory.getLogger().info("Repository {} was masked by {} success!", currentName, current.getRepoName());
        support.fireMasked();
    }

    @Override
    public void attach(String repoName) throws RepositoryException {
        support.fireBeforeAttached();
        InstalledComponent installedComponent = ResourceModuleContext.getInstalledComponent(repoName);
        if (installedComponent == null) {
            throw new RepositoryException("Repository \"" + repoName + "\" is not installed!");
        }
        final ResourceRepository fellow = installedComponent.offer();
        alternateMap.put(repoName, fellow);
        // Without a current repository the fellow is only stored in the map: current and the
        // config's fellow list stay unchanged, and the log names NULL as the target.
        if (current != null) {
            // A multi-repository current takes the fellow in place; any other current is wrapped
            // with the fellow in a new HybridResourceRepository, which replaces current but not
            // the map entry stored under the old name.
            if (current instanceof MultiResourceRepository) {
                ((MultiResourceRepository) current).attach(FellowRepository.create(fellow));
            } else {
                current = new HybridResourceRepository(current, FellowRepository.create(fellow));
            }
            // config
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    ResourceModuleContext.getConfig().addFellow(fellow.getRepoName());
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{ResourceModuleContext.getConfig().getClass()};
                }
            });
        }
        FineLoggerFactory.getLogger().info("Repository {} is attached to {}", repoName, current == null ? "NULL" : current.getRepoName());
        support.fireAttached();
    }

    @Override
    public void alternate(String repoName) throws RepositoryException {
        // Offers the repository as a backup: it is stored in the map and added to the config's
        // options, while current is untouched.
        support.fireBeforeOffered();
        InstalledComponent installedComponent = ResourceModuleContext.getInstalledComponent(repoName);
        if (installedComponent == null) {
            throw new RepositoryException("Repository \"" + repoName + "\" is not installed!");
        }
        ResourceRepository repository = installedComponent.offer();
        alternateMap.put(repoName, repository);
        Configurations.update(new Worker() {
            @Override
            public void run() {
                ResourceModuleContext.getConfig().addOption(repoName);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ResourceModuleContext.getConfig().getClass()};
            }
        });
        FineLoggerFactory.getLogger().info("Repository {} is offered!", repoName);
        support.fireOffered();
    }

    @Override
    public void discard(final String repoName) throws RepositoryException {
        // Discarding the current repository is refused while the config still names it as the
        // service repository. When the config names another, current moves to that map entry
        // first. For example, if current is "B" and the config names "A", current becomes the
        // entry for "A", and then "B" is removed and shut down. An empty configured name skips
        // both checks.
        if (current != null && repoName.equals(current.getRepoName())) {
            // current service resource, can only be switched to other,
            // then corresponding service close.
            String repositoryName = ResourceModuleContext.getConfig().getRepositoryName();
            if (StringUtils.isNotEmpty(repositoryName)) {
                if (repositoryName.equals(repoName)) {
                    throw new RepositoryException("Can not remove repository " + repoName + ", for it's providing service!");
                } else {
                    // switch to other service repository
                    current = alternateMap.get(repositoryName);
                }
            }
        }
        // Names not in the map end the call quietly: no events, no shutdown and no config change.
        final ResourceRepository discard = alternateMap.remove(repoName);
        if (discard != null) {
            support.fireBeforeDiscarded();
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    // Shutdown runs inside the same transaction as the config edits that follow.
                    discard.shutDown();
                    // A fellow of a multi-repository current is detached and removed from the
                    // fellow list; any other name is removed from the options.
                    if (current instanceof MultiResourceRepository && ((MultiResourceRepository) current).getFellows().contains(repoName)) {
                        ((MultiResourceRepository) current).detach(repoName);
                        ResourceModuleContext.getConfig().removeFellow(repoName);
                    } else {
                        ResourceModuleContext.getConfig().removeOption(repoName);
                    }
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{ResourceModuleContext.getConfig().getClass()};
                }
            });
            FineLoggerFactory.getLogger().info("Repository {} is discarded!", repoName);
            support.fireDiscarded();
        }

    }

    @Override
    public void addRepoEventListener(RepositoryEventListener listener) {
        support.addListener(listener);
    }

    @Override
    public void removeRepoEventListener(RepositoryEventListener listener) {
        support.removeListener(listener);
    }

    @Override
    public RepositoryEventListener[] getListeners() {
        // Copies the support's listener list into a new array, so changing the returned array does
        // not affect the registered listeners.
        List<RepositoryEventListener> listeners = support.getListeners();
        return support.getListeners().toArray(new RepositoryEventListener[listeners.size()]);
    }
}
