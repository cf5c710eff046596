package com.fr.io.utils;

import com.fr.config.BaseDBEnv;
import com.fr.config.activator.ConfigurationActivator;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.base.provider.RepositoryManagerProvider;
import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.context.RepositoryContextProvider;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.ProfileFactory;
import com.fr.io.factory.FactoryLoader;
import com.fr.io.installer.RepositoryInstaller;
import com.fr.io.lock.LockFactory;
import com.fr.io.lock.ResourceLockFactory;
import com.fr.io.manager.ServiceRepositoryManager;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.fs.FSRepositoryFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResourceIOUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        SimpleWork.checkIn(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        ResourceIOUtils.setIsolationMode(true);
        SimpleWork.checkOut();
    }

    @Test
    public void writesReadsListsAndDeletesInTheWorkspace() {
        ResourceIOUtils.write("reportlets/a.txt", "abc".getBytes());
        assertTrue(new File(folder.getRoot(), "reportlets/a.txt").isFile());
        assertEquals("abc", new String(ResourceIOUtils.readBytes("reportlets/a.txt")));
        assertArrayEquals(new String[]{"a.txt"}, ResourceIOUtils.list("reportlets"));
        FineFileEntry[] entries = ResourceIOUtils.listEntry("reportlets");
        assertEquals("a.txt", entries[0].getName());
        assertEquals(3, entries[0].getSize());

        assertTrue(ResourceIOUtils.delete("reportlets/a.txt"));
        assertFalse(ResourceIOUtils.exist("reportlets/a.txt"));
    }

    @Test(expected = RuntimeException.class)
    public void refusesMoreThanOneStepAboveTheWorkspace() {
        ResourceIOUtils.exist("../../a.txt");
    }

    @Test
    public void resourcePathsGoToTheCurrentRepositoryOnceIsolationIsOff() throws Exception {
        DBContext db = DBContext.create();
        db.addEntityClass(Entity.class);
        db.addEntityClass(XmlEntity.class);
        db.addEntityClass(ClassHelper.class);
        db.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:resource;shutdown=true")
                .username("sa").password(""));
        BaseDBEnv.setDBContext(db);
        ConfigurationActivator configs = new ConfigurationActivator();
        configs.start();
        try {
            ResourceModuleContext.setRepositoryContext(new RepositoryContextProvider() {
                public FactoryLoaderProvider getFactoryLoader() {
                    return FactoryLoader.getInstance();
                }

                public ResourceModuleConfigProvider getConfig() {
                    return ResourceModuleConfig.getInstance();
                }

                public RepositoryManagerProvider getManager() {
                    return ServiceRepositoryManager.getInstance();
                }

                public RepositoryInstallerProvider getInstaller() {
                    return RepositoryInstaller.getInstance();
                }

                public LockFactory getLockFactory() {
                    return ResourceLockFactory.getInstance();
                }
            });
            ResourceModuleContext.addFactory(FSRepositoryFactory.getInstance());
            File root = folder.newFolder("repo");
            ProfileFactory.create("FileSystem", "REPO", root.getPath()).install().apply();
            assertEquals(root.getPath(), ResourceModuleContext.getConfig().getWorkRoot());
            ResourceIOUtils.setIsolationMode(false);

            ResourceIOUtils.write("reportlets/a.txt", "abc".getBytes());
            ResourceIOUtils.write("logs/b.txt", "def".getBytes());
            assertTrue(new File(root, "reportlets/a.txt").isFile());
            assertTrue(new File(folder.getRoot(), "logs/b.txt").isFile());
            assertEquals("abc", new String(ResourceIOUtils.readBytes("reportlets/a.txt")));
        } finally {
            configs.stop();
            BaseDBEnv.setDBContext(null);
            db.destroy();
        }
    }
}
