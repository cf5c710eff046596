/*
 * Polls a resource directory tree through ResourceIOUtils and reports differences to listeners.
 * initialize records a baseline snapshot. Each checkAndNotify rescans recursively, compares with
 * the previous snapshot, reports creations and changes and then deletions, and makes the new scan
 * the baseline. Without initialize, the first check reports every existing entry as created.
 * initialize, checkAndNotify and destroy are synchronized on the observer, so overlapping calls
 * cannot race on the snapshot.
 */
package com.fr.io.monitor;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察一个资源目录：每次检查时与上次的快照比较，把新建、修改、删除的文件和目录通知给监听
 * 经ResourceIOUtils访问，路径为相对资源根目录的路径
 */
public class ResourceAlterationObserver {

    private final String directory;

    /**
     * Optional, and null accepts every path; a rejected directory is not descended into, so its
     * whole subtree is ignored.
     */
    private final Filter<String> filter;

    /**
     * Copy-on-write, so listeners can be added while a check is iterating them.
     */
    private final List<ResourceAlterationListener> listeners = new CopyOnWriteArrayList<ResourceAlterationListener>();

    /**
     * path -> {is directory ? 1 : 0, last modified, length}
     */
    private Map<String, long[]> snapshot = new HashMap<String, long[]>();

    public ResourceAlterationObserver(String directory, Filter<String> filter) {
        this.directory = directory;
        this.filter = filter;
    }

    public String getDirectory() {
        return directory;
    }

    public void addListener(ResourceAlterationListener listener) {
        listeners.add(listener);
    }

    public synchronized void initialize() {
        snapshot = scan();
    }

    public synchronized void checkAndNotify() {
        // onStart and onStop go to every listener even when the scan finds no difference.
        for (ResourceAlterationListener listener : listeners) {
            listener.onStart(this);
        }
        Map<String, long[]> current = scan();
        for (Map.Entry<String, long[]> entry : current.entrySet()) {
            long[] old = snapshot.get(entry.getKey());
            long[] now = entry.getValue();
            boolean dir = now[0] == 1;
            for (ResourceAlterationListener listener : listeners) {
                if (old == null) {
                    if (dir) {
                        listener.onDirectoryCreate(entry.getKey());
                    } else {
                        listener.onFileCreate(entry.getKey());
                    }
                } else if (old[1] != now[1] || old[2] != now[2]) {
                    if (dir) {
                        listener.onDirectoryChange(entry.getKey());
                    } else {
                        listener.onFileChange(entry.getKey());
                    }
                }
            }
        }
        // Deletions are entries of the old snapshot that are absent from the new scan; a removed
        // directory and each entry under it are reported separately, in no fixed order since both
        // maps are HashMaps.
        for (Map.Entry<String, long[]> entry : snapshot.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                for (ResourceAlterationListener listener : listeners) {
                    if (entry.getValue()[0] == 1) {
                        listener.onDirectoryDelete(entry.getKey());
                    } else {
                        listener.onFileDelete(entry.getKey());
                    }
                }
            }
        }
        // Replaced only after all notifications, so if a listener throws, the old baseline stays
        // and the same differences are reported again on the next check.
        snapshot = current;
        for (ResourceAlterationListener listener : listeners) {
            listener.onStop(this);
        }
    }

    /**
     * Clears state only; a later checkAndNotify has no listeners to notify and takes its scan as
     * the new baseline.
     */
    public synchronized void destroy() {
        listeners.clear();
        snapshot.clear();
    }

    private Map<String, long[]> scan() {
        Map<String, long[]> files = new HashMap<String, long[]>();
        scan(directory, files);
        return files;
    }

    private void scan(String dir, Map<String, long[]> files) {
        for (String name : ResourceIOUtils.list(dir)) {
            // Keys are full joined paths starting with the observed directory, not names relative
            // to it.
            String path = StableUtils.pathJoin(dir, name);
            if (filter != null && !filter.accept(path)) {
                continue;
            }
            boolean isDirectory = ResourceIOUtils.isDirectory(path);
            files.put(path, new long[]{isDirectory ? 1 : 0, ResourceIOUtils.lastModified(path), isDirectory ? 0 : ResourceIOUtils.getLength(path)});
            if (isDirectory) {
                // Depth-first recursion; every entry passes the filter before it is recorded or
                // descended into.
                scan(path, files);
            }
        }
    }
}
