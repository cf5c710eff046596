/*
 * Singleton factory that builds the cached repository on top of the sub repository held by
 * ResourceSyncContext. It only produces repositories once that context is INITIATED, and throws
 * otherwise. When the cache is configured as not passive and the sub repository's installed
 * component is shared, the result is wrapped in an RTORepository named "RTO". Otherwise the plain
 * cached repository is returned.
 */
package com.fr.io.sync.repository;

import com.fr.io.base.provider.impl.SimpleRepositoryFactory;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.ehcache.config.ResourceCacheConfig;
import com.fr.io.sync.repository.rto.RTORepository;

/**
 * 基于内存的资源仓库工厂，此时sub原始仓库必须不为空
 */
public class EhCacheRepositoryFactory extends SimpleRepositoryFactory {

    private volatile static EhCacheRepositoryFactory instance;

    public static EhCacheRepositoryFactory getInstance() {
        if (instance == null) {
            synchronized (EhCacheRepositoryFactory.class) {
                if (instance == null) {
                    // Created once under the class lock with the source type "EhCache".
                    instance = new EhCacheRepositoryFactory("EhCache");
                }
            }
        }
        return instance;
    }


    private EhCacheRepositoryFactory(String sourceType) {
        super(sourceType);
    }

    @Override
    public ResourceRepository produce(String repoName, String workRoot) {
        if (ResourceSyncContext.getStatus() == ResourceSyncContext.Status.INITIATED) {
            ResourceRepository sub = ResourceSyncContext.getSub();
            // A missing sub repository is reported as a NullPointerException before any repository
            // is built.
            if (sub == null) {
                throw new NullPointerException("Sub repository not found!");
            }
            EhCacheRepository ehRepo = new EhCacheRepository(repoName, sub);
            // 缓存不是被动且原始仓库为共享模式时，用RTO仓库包装
            if (!ResourceCacheConfig.getInstance().isPassive() && ResourceModuleContext.getInstalledComponent(sub.getRepoName()).isShared()) {
                return new RTORepository("RTO", ehRepo);
            }
            return ehRepo;
        }
        // Any status other than INITIATED ends here, and the current status is named in the
        // message.
        throw new RuntimeException("ResourceSyncContext's status should be INITIATED but it's " + ResourceSyncContext.getStatus().toString());

    }
}
