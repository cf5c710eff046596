/*
 * Builds read-only WAR repositories under the type name "WAR". Every repository it produces shares
 * the ServletContext supplied at construction.
 */
package com.fr.io.repository.base.war;

import com.fr.io.base.provider.impl.SimpleRepositoryFactory;
import com.fr.io.repository.ResourceRepository;

import javax.servlet.ServletContext;

/**
 * Brief description:
 * War仓库工厂
 *
 */
public class WarRepositoryFactory extends SimpleRepositoryFactory {

    private ServletContext context;

    public WarRepositoryFactory(ServletContext context) {
        super("WAR");
        this.context = context;
    }

    @Override
    public ResourceRepository produce(String config, String path) {
        return new WarResourceRepository(config, path, context);
    }
}
