/*
 * Provides one lazily created factory registered under the type name "FileSystem". Each produce
 * call returns a new FileSystemRepository.
 */
package com.fr.io.repository.base.fs;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.impl.SimpleRepositoryFactory;
import com.fr.io.repository.ResourceRepository;

/**
 * Brief description:
 * 文件仓库工厂(单例)
 *
 */
public class FSRepositoryFactory extends SimpleRepositoryFactory {

    private static volatile RepositoryFactoryProvider instance;

    private FSRepositoryFactory(String typeName) {
        super(typeName);
    }

    public static RepositoryFactoryProvider getInstance() {
        // Uses double-checked locking. The volatile field makes a fully constructed instance
        // visible to threads that skip the synchronized block.
        if (instance == null) {
            synchronized (FSRepositoryFactory.class) {
                if (instance == null) {
                    instance = new FSRepositoryFactory(
                            "FileSystem"
                    );
                }
            }
        }
        return instance;
    }

    @Override
    public ResourceRepository produce(String config, String path) {
        // config becomes the repository name and path becomes the work root.
        return new FileSystemRepository(config, path);
    }
}
