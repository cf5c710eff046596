/*
 * Repository named repoName and built, through the EhCacheRepository constructor, on the
 * sub-repository of the given EhCacheRepository.
 */
package com.fr.io.sync.repository.rto;

import com.fr.io.sync.repository.EhCacheRepository;

/**
 * 缓存为主（非被动）且原始仓库为各节点共享时的缓存层：与所包装的缓存仓库共用同一原始仓库和同一缓存，
 * 由缓存的监听只把本节点的改动写回共享的原始仓库
 */
public class RTORepository extends EhCacheRepository {

    public RTORepository(String repoName, EhCacheRepository cache) {
        super(repoName, cache.getSub());
    }
}
