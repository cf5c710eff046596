/*
 * Supplies class lookup strategies to the shared class factory: prepare contributes three finders
 * under the finder key, start adds every collected finder to the factory, and stop clears it. The
 * finders load from the current workspace's classes directory, from the resource loader, and from
 * the plugin controller's class loader.
 */
package com.fr.startup.activators;

import com.fr.invoke.ClassFactory;
import com.fr.invoke.ClassFinder;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.StableUtils;
import com.fr.stable.resource.ResourceLoader;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * 跟ClassFactory相关的东西
 */
public class ClassFactoryActivator extends Activator implements Prepare {

    @Override
    public void start() {
        // Each collected finder is added to the factory, not only the three registered in prepare.
        List<ClassFinder> classFinders = rightCollectMutable(ClassFinder.KEY);
        for (ClassFinder classFinder : classFinders) {
            ClassFactory.getInstance().addFinder(classFinder);
        }

    }

    @Override
    public void stop() {
        ClassFactory.getInstance().clear();
    }

    @Override
    public void prepare() {
        addMutable(
                ClassFinder.KEY,
                new ClassFinder() {
                    // Path of the workspace the cached loader was built for; both fields change
                    // together under the lock.
                    private String loaderPath;
                    private ClassLoader loader;

                    @Override
                    public Class<?> classForName(String name) throws ClassNotFoundException {
                        String workPath = WorkContext.getCurrent().getPath();
                        // Without a workspace path there is no classes directory, so the name is
                        // reported as not found.
                        if (workPath == null) {
                            throw new ClassNotFoundException(name);
                        }
                        // For example, workPath "/opt/env" gives "/opt/env/classes". One loader
                        // is kept per workspace path, so the same name loaded twice yields the
                        // same Class object.
                        File classes = new File(StableUtils.pathJoin(workPath, "classes"));
                        ClassLoader cl;
                        // The lock keeps the check and the replacement of loader and loaderPath
                        // atomic, so concurrent lookups never pair a loader with the wrong path.
                        synchronized (this) {
                            if (loader == null || !workPath.equals(loaderPath)) {
                                try {
                                    loader = new URLClassLoader(new URL[]{classes.toURI().toURL()},
                                            StableUtils.class.getClassLoader());
                                } catch (MalformedURLException e) {
                                    // If the directory cannot be turned into a URL, the system
                                    // class loader is cached for this path instead.
                                    loader = ClassLoader.getSystemClassLoader();
                                }
                                loaderPath = workPath;
                            }
                            cl = loader;
                        }
                        // Classes are initialized as they are loaded.
                        return Class.forName(name, true, cl);
                    }
                },
                new ClassFinder() {
                    @Override
                    public Class<?> classForName(String name) throws ClassNotFoundException {
                        return ResourceLoader.classForName(name);
                    }
                },
                new ClassFinder() {
                    @Override
                    public Class<?> classForName(String name) throws ClassNotFoundException {
                        // Loads through whatever class loader loaded the plugin controller's
                        // class.
                        return Class.forName(name, true, PluginManager.getController().getClass().getClassLoader());
                    }
                }
        );

    }
}
