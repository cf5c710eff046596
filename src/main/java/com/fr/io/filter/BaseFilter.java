/*
 * Base for resource path filters; getRepository looks up the module's current repository on every
 * call instead of caching it.
 */
package com.fr.io.filter;

import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;
import com.fr.stable.Filter;

/**
 * 资源路径过滤器
 */
public abstract class BaseFilter implements Filter<String> {

    /**
     * 当前生效的资源仓库
     */
    public ResourceRepository getRepository() {
        return ResourceModuleContext.getCurrentRepo();
    }
}
