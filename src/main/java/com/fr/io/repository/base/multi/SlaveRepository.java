/*
 * A repository that records its master only by name as a string, not by reference.
 */
package com.fr.io.repository.base.multi;

import com.fr.io.repository.ResourceRepository;

/**
 * 附属于某个主仓库的仓库
 */
public interface SlaveRepository extends ResourceRepository {

    String getMaster();

    void setMaster(String master);
}
