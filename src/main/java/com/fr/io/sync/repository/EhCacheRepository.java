/*
 * Keeps file contents in the resources Ehcache and leaves structure and metadata to a sub
 * repository. A read is served from the cache; on a miss the file is loaded from the sub
 * repository, stored as an element, and read again from the cache. Writes only put elements into
 * the cache. Listing, entries, existence, directories, timestamps and lengths all come from the
 * sub repository, so they show its state and not the cache's. Deletion first removes the single
 * key; if no key matched, it treats the path as a directory and clears the sub repository too.
 */
package com.fr.io.sync.repository;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.repository.element.ResourceElement;
import com.fr.io.sync.repository.element.ResourceElementKey;
import com.fr.io.sync.repository.element.ResourceElementValue;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.Status;
import com.fr.workspace.resource.ResourceIOException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 基于内存的资源仓库，可以结合原始仓库实现数据转存
 */
public class EhCacheRepository extends BaseResourceRepository {

    /**
     * Taken from ResourceSyncContext when the repository is constructed and used by every cache
     * operation here.
     */
    private Ehcache resourceCache;

    protected ResourceRepository sub;

    public EhCacheRepository(String repoName, ResourceRepository sub) {
        // The work root is copied from the sub repository, and sub must be non-null or this line
        // throws.
        super(repoName, sub.getWorkRoot());
        this.sub = sub;
        this.resourceCache = ResourceSyncContext.getResourcesCache();
    }

    public ResourceRepository getSub() {
        return sub;
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    public String getIdentity() {
        return "EhCache";
    }

    @Override
    public InputStream read(String filePath) throws ResourceIOException {
        ResourceElement element = getElement(filePath);
        if (element != null) {
            // A hit returns a stream over the cached value, which must be a ResourceElementValue.
            return ((ResourceElementValue) element.getObjectValue()).getStream();
        } else {
            // 缓存中没有时从原始仓库读取并放入缓存
            InputStream in = sub.read(filePath);
            // A null stream means the file exists in neither place, and null is returned.
            if (in != null) {
                try {
                    // The sub stream is read into a new element and closed in every case, even
                    // when storing fails; a failure while closing is only logged.
                    putElement(ResourceElement.create(filePath, in));
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage());
                    }
                }
                // Reading again returns a stream over the cached copy, because the sub stream has
                // already been closed above.
                return read(filePath);
            }
            return null;
        }
    }

    @Override
    public boolean delete(String filePath) {
        try {
            // A removed key means one cached file; in that case this method does not call
            // sub.delete itself.
            if (removeElement(filePath)) {
                return true;
            } else {
                // 假如当前是一个目录,则删除所有以该目录起头的Element
                removeMatchedElements(filePath);
                // 同时删除原始仓库中的数据
                sub.delete(filePath);
                // Reached after clearing matching keys and deleting from the sub repository; this
                // is true even if nothing matched.
                return true;
            }
        } catch (Exception e) {
            // Any exception from the cache or the sub repository is swallowed and reported as
            // false.
            return false;
        }
    }

    @Override
    public boolean createFile(String filePath) throws ResourceIOException {
        // Existence is checked in the sub repository, not in the cache.
        if (exist(filePath)) {
            return false;
        }
        // 新建文件时需保证其存在
        ResourceElement ele = ResourceElement.create(filePath);
        // The element is created before the try, so only failures while storing it are turned into
        // false.
        try {
            putElement(ele);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void write(String filePath, byte[] target) throws ResourceIOException {
        // A null or empty array is ignored, so writing zero bytes leaves any cached entry
        // unchanged.
        if (ArrayUtils.isEmpty(target)) {
            return;
        }
        ResourceElement ele = ResourceElement.create(filePath, target);
        try {
            putElement(ele);
        } catch (Exception e) {
            throw new ResourceIOException(e);
        }
    }

    public void write(String filePath, InputStream target) throws ResourceIOException {
        // A null stream does nothing; otherwise this method takes the stream and closes it whether
        // or not storing succeeds.
        if (target != null) {
            try {
                ResourceElement ele = ResourceElement.create(filePath, target);
                putElement(ele);
            } catch (Exception e) {
                throw new ResourceIOException(e);
            } finally {
                // 注意关闭流
                try {
                    target.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void shutDown() {
        // All entries are cleared only while the cache is alive; a cache that is already shut down
        // is left alone.
        if (resourceCache.getStatus() == Status.STATUS_ALIVE) {
            resourceCache.removeAll();
        }
    }

    private ResourceElement getElement(String filePath) {
        ResourceElementKey key = ResourceElementKey.createFromPath(filePath);
        return (ResourceElement) resourceCache.get(key);
    }

    private void putElement(Element element) {
        resourceCache.put(element);
    }

    private boolean removeElement(String filePath) {
        return resourceCache.remove(ResourceElementKey.createFromPath(filePath));
    }

    private void removeMatchedElements(String path) {
        // Every key is used as a ResourceElementKey; for "a/b", both "a/b" and "a/b/c.txt" match,
        // but "a/bc" does not, because the separator is appended.
        List<ResourceElementKey> listKey = resourceCache.getKeys();
        for (ResourceElementKey key : listKey) {
            String subPath = key.getSubPath();
            if (subPath.equals(path) || subPath.startsWith(path + getSeparator())) {
                resourceCache.remove(key);
            }
        }
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        return sub.listEntry(path);
    }

    @Override
    public FineFileEntry getEntry(String path) {
        return sub.getEntry(path);
    }

    @Override
    public URL getResource(String path) {
        return sub.getResource(path);
    }

    @Override
    public boolean createDirectory(String path) {
        return sub.createDirectory(path);
    }

    @Override
    public boolean isDirectory(String path) {
        return sub.isDirectory(path);
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        return sub.list(path, filter);
    }

    @Override
    public boolean exist(String filePath) {
        return sub.exist(filePath);
    }

    @Override
    public long lastModified(String filePath) {
        return sub.lastModified(filePath);
    }

    @Override
    public long length(String filePath) {
        return sub.length(filePath);
    }
}
