/*
 * Repository that lives entirely in the resources Ehcache: each file is one element keyed by its
 * path, and directories exist only as prefixes of those keys. Listing, existence, directory checks
 * and deletion scan every key and compare sub paths with the given path plus "/", so their cost
 * grows with the number of cached files. Writes and file creation put elements, and
 * createDirectory does nothing. A ConnectionException during a write, create or delete is logged
 * with the sub repository's name instead of being thrown. No URL is offered for any resource.
 */
package com.fr.io.sync.repository;

import com.fr.io.base.exception.ConnectionException;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.repository.element.ResourceElement;
import com.fr.io.sync.repository.element.ResourceElementKey;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Status;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 完全基于EhCache的资源仓库，目录只在逻辑上存在
 */
public class IntegralEhCacheRepository extends BaseResourceRepository {

    /**
     * Taken from ResourceSyncContext when the repository is constructed; every operation uses this
     * one cache.
     */
    private Ehcache resourceCache;

    public IntegralEhCacheRepository(String repoName, String workRoot) {
        super(repoName, workRoot);
        this.resourceCache = ResourceSyncContext.getResourcesCache();
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    public FineFileEntry getEntry(String filePath) {
        // A stored file gets its size, file flag and the later of its creation and update times; a
        // path with neither a file nor keys below it gets only its path.
        FineFileEntry entry = new FineFileEntry(filePath);
        ResourceElement ele = getElement(filePath);
        if (ele != null) {
            byte[] value = ele.getData();
            entry.setSize(value.length);
            entry.setDirectory(false);
            entry.setTimestamp(ele.getLatestOfCreationAndUpdateTime());
        } else if (this.exist(filePath)) {
            entry.setDirectory(true);
        }
        return entry;
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        //赋路径以/结尾
        String usedPath = path.endsWith("/") ? path : (path + "/");

        // The prefix ends in "/", so "reports" matches "reports/a.cpt" but not "reports2/a.cpt".
        List<ResourceElementKey> keys = getKeys();
        Set<FineFileEntry> entries = new HashSet<FineFileEntry>();
        for (ResourceElementKey key : keys) {
            String potentialPath = key.getSubPath();
            // An index of 0 is a prefix test; with path "a", key "a/b/c.txt" leaves item
            // "b/c.txt", and key "a/d.txt" leaves "d.txt".
            int index = potentialPath.indexOf(usedPath);
            if (index == 0) {
                String item = potentialPath.substring(usedPath.length());
                if (StringUtils.isEmpty(item)) {
                    continue; // prevent usedPath equals potentialPath
                }
                String name = item;
                FineFileEntry entry;
                // With item "b/c.txt" the slash at index 1 cuts the name to "b", giving directory
                // entry "a/b"; an item with no slash is a direct file child.
                int slash = name.indexOf("/");
                if (slash > -1) {
                    // 不是文件是目录,只要第一级
                    name = name.substring(0, slash);
                    entry = new FineFileEntry(StableUtils.pathJoin(usedPath, name));
                    entry.setDirectory(true);
                    entry.setName(name);
                } else {
                    entry = new FineFileEntry(StableUtils.pathJoin(usedPath, item));
                    entry.setDirectory(false);
                    // The element is fetched again by key so the size and timestamp come from its
                    // stored bytes.
                    ResourceElement ele = (ResourceElement) resourceCache.get(key);
                    byte[] value = ele.value().getData();
                    entry.setSize(value.length);
                    entry.setTimestamp(ele.getLatestOfCreationAndUpdateTime());
                }
                entries.add(entry);
            }
        }
        return entries.toArray(new FineFileEntry[0]);
    }

    @Override
    public URL getResource(String path) {
        // Cached content has no file location, so null is returned for every path.
        return null;
    }

    @Override
    public InputStream read(String filePath) throws ResourceIOException {
        ResourceElement element = getElement(filePath);
        if (element != null) {
            return element.getStream();
        }
        // A missing file reads as null instead of throwing.
        return null;
    }

    @Override
    public String[] list(String filePath, Filter<String> filter) {
        //赋路径以/结尾
        String usedPath = filePath.endsWith("/") ? filePath : (filePath + "/");

        List<ResourceElementKey> keys = getKeys();
        // Only first-level child names are collected, and the set removes duplicates: keys "a/b/x"
        // and "a/b/y" under "a" give the single name "b".
        Set<String> names = new HashSet<String>();
        for (ResourceElementKey key : keys) {
            String potentialPath = key.getSubPath();
            int index = potentialPath.indexOf(usedPath);
            if (index == 0) {
                String item = potentialPath.substring(usedPath.length());
                if (StringUtils.isEmpty(item)) {
                    continue;
                }
                String name = item;
                int slash = name.indexOf("/");
                if (slash > -1) {
                    // 不是文件是目录,只要第一级
                    name = name.substring(0, slash);
                }
                // The filter sees bare child names, not full paths, and is called for each child
                // found, so it must not be null.
                if (filter.accept(name)) {
                    names.add(name);
                }
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public void write(String filePath, byte[] target) {
        try {
            ResourceElement ele = ResourceElement.create(filePath, target);
            // Ehcache put replaces any existing element that has the same path key.
            resourceCache.put(ele);
        } catch (ConnectionException e) {
            // The failure is logged with the sub repository's name and not passed to the caller.
            FineLoggerFactory.getLogger().error(ResourceSyncContext.getSub().getRepoName() + " is offline, this operation will be recorded...");
        }
    }

    @Override
    public boolean createFile(String filePath) {
        try {
            // 用空数组表示新建的空文件
            ResourceElement ele = ResourceElement.create(filePath, ArrayUtils.EMPTY_BYTE_ARRAY);
            resourceCache.put(ele);
        } catch (ConnectionException e) {
            FineLoggerFactory.getLogger().error(ResourceSyncContext.getSub().getRepoName() + " is offline, this operation will be recorded...");
        }
        return true;
    }

    @Override
    public boolean createDirectory(String filePath) {
        // 目录只在逻辑上存在，无需创建
        return true;
    }


    /**
     * 此处注意： ehcache中存储是采用映射的方式存储资源的，若想删除一个文件夹，则需要移除其下所有关联的资源；
     * 文件夹只是逻辑上存在，而实际上没有
     */
    @Override
    public boolean delete(String filePath) {
        try {
            List<ResourceElementKey> keys = getKeys();
            // Matching keys are collected first and removed in a second pass, after the scan is
            // finished.
            List<ResourceElementKey> removed = new ArrayList<ResourceElementKey>();
            for (ResourceElementKey key : keys) {
                // With path "a", keys "a" and "a/x/y" are removed but "ab" is not, so a file or a
                // whole logical folder can be deleted.
                if (key.getSubPath().equals(filePath) || key.getSubPath().startsWith(filePath + "/")) {
                    removed.add(key);
                }
            }
            if (!removed.isEmpty()) {
                for (ResourceElementKey key : removed) {
                    resourceCache.remove(key);
                }
            }
        } catch (ConnectionException e) {
            FineLoggerFactory.getLogger().error(ResourceSyncContext.getSub().getRepoName() + " is offline, this operation will be recorded...");
        }
        return true;
    }

    @Override
    public boolean exist(String filePath) {
        // A direct key hit means a file; otherwise the path exists only while some key lies below
        // it, so a folder disappears once its last file is removed.
        if (getElement(filePath) != null) {
            return true;
        }
        List<ResourceElementKey> keys = getKeys();
        for (ResourceElementKey key : keys) {
            if (key.getSubPath().equals(filePath) || key.getSubPath().startsWith(filePath + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDirectory(String filePath) {
        // EhCache 没有文件夹存在,用开头来判断
        List<ResourceElementKey> keys = getKeys();
        // Returns at the first key that decides the case in iteration order: an exact match means
        // a file, a key below path plus "/" means a directory, and no match gives false.
        for (ResourceElementKey key : keys) {
            if (key.getSubPath().equals(filePath)) {
                return false;
            }
            if (key.getSubPath().startsWith(filePath + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long lastModified(String filePath) {
        ResourceElement element = getElement(filePath);
        if (null != element) {
            // Uses the later of creation and update time; a missing file reports 0.
            return element.getLatestOfCreationAndUpdateTime();
        }
        return 0L;
    }

    @Override
    public long length(String filePath) {
        ResourceElement element = getElement(filePath);
        if (null != element) {
            // The length is the byte count of the cached value; a missing file reports 0.
            byte[] value = element.value().getData();
            return value.length;
        }
        return 0L;
    }

    @Override
    public void shutDown() {
        if (resourceCache.getStatus() == Status.STATUS_ALIVE) {
            // Clears every cached file only while the cache is alive.
            resourceCache.removeAll();
        }
    }

    @Override
    public String getIdentity() {
        return "EhCache";
    }

    /**
     * Every key in the cache is used as a ResourceElementKey by the callers that scan these keys.
     */
    private List<ResourceElementKey> getKeys() {
        return resourceCache.getKeys();
    }

    private ResourceElement getElement(String filePath) {
        ResourceElementKey key = ResourceElementKey.createFromPath(filePath);
        return (ResourceElement) resourceCache.get(key);
    }
}
