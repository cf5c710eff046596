/*
 * Holds persisted cache settings under the "CacheConfig" namespace: the cache directory, a memory
 * size limit for cached values, a CacheConfiguration for the database cache and one for the
 * template cache, and a template reload flag. Each value lives in a Conf holder created with
 * getNameSpace(), so every getter and setter only reads or writes its holder. getInstance fetches
 * the shared instance from ConfigContext on first use. The cache directory is resolved lazily on
 * the first read: a default path is chosen, created on disk and marked for deletion at JVM exit.
 */
package com.fr.file;

import com.fr.base.FRContext;
import com.fr.cache.CacheConfiguration;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;

public class CacheConfig extends Configuration {
    
    /**
     * Filled by getInstance on first call; volatile so other threads see the assigned reference.
     */
    private static volatile CacheConfig cacheConfig = null;
    
    /**
     * Starts null; getCacheDirectory replaces null with the default folder on its first read.
     */
    private Conf<File> cacheDirectory = Holders.simple("cacheDirectory",null, getNameSpace());
    
    /**
     * Default is 4 * 1024 * 1024 = 4194304, the 4M (0x400000) named in the setter's comment.
     */
    private Conf<Integer> maxMemSize = Holders.simple("maxMemSize", Integer.valueOf(4* 1024 *1024), getNameSpace());

    /**
     * Defaults to a fresh CacheConfiguration; CacheManager builds its database cache from this
     * value.
     */
    private Conf<CacheConfiguration> dbConfig = Holders.obj("dbConfig", new CacheConfiguration(), CacheConfiguration.class, getNameSpace());

    private Conf<CacheConfiguration> cptConfig = Holders.obj("cptConfig", new CacheConfiguration(), CacheConfiguration.class, getNameSpace());

    /**
     * Defaults to true.
     */
    private Conf<Boolean> alwaysReloadTpl = Holders.simple("alwaysReloadTpl", true, getNameSpace());


    /**
     * Fetches the instance from ConfigContext only while the static field is null, then returns
     * the cached reference.
     */
    public static CacheConfig getInstance () {

        if (cacheConfig == null) {
            cacheConfig = ConfigContext.getConfigInstance(CacheConfig.class);
        }
        return cacheConfig;
    }

    @Override
    public String getNameSpace() {

        return "CacheConfig";
    }

    /**
     * Gives envHome/cache without a current work context, otherwise envHome/cache/appName, for
     * example envHome/cache/webroot when the app name is "webroot".
     */
    private File getApplicationDefaultCacheFolder () {

        if (WorkContext.getCurrent() == null) {
            return new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), "cache"));
        }

        return new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), "cache", FRContext
                .getCommonOperator().getAppName()));
    }

    /**
     * 缓存文件夹为"cache"，有工作环境时再加上appname一级
     * @return 文件
     */
    public File getCacheDirectory() {
        // The default is only applied while the holder is null, so a directory set through
        // setCacheDirectory is returned as is and never created here.
        if (cacheDirectory.get() == null) {
            cacheDirectory.set(getApplicationDefaultCacheFolder());
            try {
                StableUtils.mkdirs(cacheDirectory.get());
            } catch (Exception e) {
                throw new RuntimeException("Can't create or access the directory: " + cacheDirectory + ", please check your Permissions.", e);
            }
            //如果正常退出的话，自动把该目录删除掉
            cacheDirectory.get().deleteOnExit();
        }
        return cacheDirectory.get();
    }


    /**
     * 设置缓存文件夹
     * @param file 应该是个文件夹
     */
    public void setCacheDirectory(File file) {
        // Setting null makes the next getCacheDirectory rebuild, create and register the default
        // folder again.
        this.cacheDirectory.set(file);
    }

    /**
     * 能够缓存的值在内存区域的大小，比如最大4M
     * @return 内存大小
     */
    public int getMaxMemSize() {
        return  this.maxMemSize.get().intValue();
    }

    /**
     * 4M是0x400000
     * @param maxMemSize 内存大小
     */
    public void setMaxMemSize(int maxMemSize) {
        this.maxMemSize.set(maxMemSize);
    }

    public CacheConfiguration getDbConfig() {
        return dbConfig.get();
    }

    public void setDbConfig(CacheConfiguration dbConfig) {
        this.dbConfig.set(dbConfig);
    }


    public CacheConfiguration getCptConfig() {

        return cptConfig.get();
    }

    public void setAlwaysReloadTpl(boolean alwaysReloadTpl) {
        this.alwaysReloadTpl.set(alwaysReloadTpl);
    }

    public boolean isAlwaysReloadTpl() {
        return alwaysReloadTpl.get().booleanValue();
    }

    public void setCptConfig(CacheConfiguration cptConfig) {
        this.cptConfig.set(cptConfig);
    }

}
