/*
 * Persistent settings of the resource module, fetched through ConfigContext and cached in a
 * volatile static. It holds the active repository name, one work root per cluster node, repository
 * profiles by name, duplicate-free lists of fellows and options, and flags for a shared repository
 * and for caching. The add methods skip entries that are already present.
 */
package com.fr.io.config;

import com.fr.cluster.ClusterBridge;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 模块配置信息
 */
public class ResourceModuleConfig extends DefaultConfiguration implements ResourceModuleConfigProvider {
    private volatile static ResourceModuleConfig instance;

    /**
     * The first call fetches the instance from ConfigContext and stores it; later calls return the
     * stored one.
     */
    public static ResourceModuleConfig getInstance() {
        if (instance == null) {
            return instance = ConfigContext.getConfigInstance(ResourceModuleConfig.class);
        }
        return instance;
    }

    /**
     * A workspace that never switched is served by LOCAL_ENV.
     */
    private Conf<String> repositoryName     = Holders.simple("LOCAL_ENV");
    /**
     * Maps a cluster node ID to that node's work root, so nodes can keep different roots in one
     * shared config.
     */
    private MapConf<Map<String, String>> workRoots = Holders.map(new HashMap<String, String>(), String.class, String.class);
    private ObjectMapConf<Map<String, RepositoryProfile>> profiles = Holders.objMap(new HashMap<String, RepositoryProfile>(), String.class, RepositoryProfile.class);
    private ColConf<Collection<String>> fellows = Holders.collection(new ArrayList<String>(), String.class);
    private ColConf<Collection<String>> options = Holders.collection(new ArrayList<String>(), String.class);
    //工作根目录是否共享
    private Conf<Boolean>   sharedRepository = Holders.simple(false);
    private Conf<Boolean>   cacheable        = Holders.simple(false);

    @Override
    public String getRepositoryName() {
        return repositoryName.get();
    }

    @Override
    public void setRepositoryName(String repositoryName) {
        this.repositoryName.set(repositoryName);
    }

    @Override
    public String getWorkRoot() {
        // The node ID is read from the cluster view on first use and kept in currentID for later
        // calls.
        if(StringUtils.isEmpty(currentID)){
            currentID = (ClusterBridge.getView().getCurrent().getID());
        }
        return workRoots.get().get(currentID);
    }

    @Override
    public void setWorkRoot(String workRoot) {
        if(StringUtils.isEmpty(currentID)){
            currentID = (ClusterBridge.getView().getCurrent().getID());
        }
        workRoots.put(currentID, workRoot);
    }

    @Override
    public String [] getFellows() {
        // The cast relies on the holder having been created with an ArrayList.
        List<String> list = (List<String>) fellows.get();
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void addFellow(String fellow) {
        // Checked first so that adding a fellow twice keeps a single entry.
        if(!fellows.get().contains(fellow)){
            fellows.add(fellow);
        }
    }

    @Override
    public void removeFellow(String fellow) {
        fellows.remove(fellow);
    }

    @Override
    public void removeOption(String option) {
        // Removal happens only when the option is present; removing an absent option does nothing.
        if(options.get().contains(option)){
            options.remove(option);
        }
    }

    @Override
    public String [] getOptions() {
        List<String> list = (List<String>) options.get();
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void addOption(String option) {
        if(!options.get().contains(option)){
            options.add(option);
        }
    }

    @Override
    public boolean isRepoShared() {
        return sharedRepository.get();
    }

    @Override
    public void setRepoShared(boolean shared) {
        this.sharedRepository.set(shared);
    }

    @Override
    public RepositoryProfile[] getProfiles() {
        return profiles.get().values().toArray(new RepositoryProfile[profiles.get().size()]);
    }

    @Override
    public void addProfile(RepositoryProfile profile) {
            // A profile already stored under the same repo name is kept and asked to update itself
            // with that name instead of being replaced, so the incoming object is not stored in
            // that case.
            RepositoryProfile repoProfile = (RepositoryProfile) profiles.get(profile.getRepoName());
        if (repoProfile == null) {
            profiles.put(profile.getRepoName(), profile);
        } else {
            repoProfile.update(profile.getRepoName());
        }
    }

    @Override
    public void removeProfile(String repoName) {
        this.profiles.remove(repoName);
    }

    /**
     * Transient, so the cached node ID is not serialized with the config and is resolved again on
     * first use.
     */
    private transient String currentID;



    @Override
    public boolean cacheable() {
        return this.cacheable.get();
    }

    @Override
    public void setCacheable(boolean cached) {
        this.cacheable.set(cached);
    }
}
