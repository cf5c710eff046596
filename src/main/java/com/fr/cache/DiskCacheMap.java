/*
 * A Map whose values live on disk: each value is serialized to its own file in a temporary cache
 * directory, and an in-memory Hashtable maps each key to that file. get, put, remove and the entry
 * view read or rewrite the file on every access, so values must be Serializable. Read and write
 * failures are logged or swallowed and come back as null results. clear, release and finalize
 * delete the whole directory.
 */
package com.fr.cache;

import com.fr.general.ManagerFactory;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.serialize.SerializationUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * map缓存。
 */
public class DiskCacheMap extends AbstractMap {
    /**
     * Set in the constructor and recreated by getCacheDirectory whenever it is null or no longer
     * exists.
     */
    private File cacheDirectory = null;
    private String prefix = "MapCache";
    /**
     * Maps each key to its backing File; multi-step operations also synchronize on this map.
     */
    private Map key_file_map = new Hashtable();

    public DiskCacheMap() {
        cacheDirectory = getCacheDirectory();
    }

    public boolean containsKey(Object key) {
        return key_file_map.containsKey(key);
    }

    /**
     * For a key that already has a file, it works under the map's lock: it reads the old value,
     * overwrites the same file and returns the old value, which is null if the read failed.
     */
    public Object put(Object key, Object value) {
        if (key_file_map.containsKey(key)) {
            synchronized (key_file_map) {
                File file = (File) key_file_map.get(key);
                if (file != null) {
                    Object v = null;
                    try {
                        v = SerializationUtils.deserializable(file);
                        SerializationUtils.serializable((Serializable) value, file);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                    return v;
                }
            }
        }
        // 没有key或对应文件，则新建缓存文件
        File file = new File(getCacheDirectory(), getPrefix() + "_" + System.currentTimeMillis() + "_" + ((int) (Math.random() * 1000)));
        try {
            SerializationUtils.serializable((Serializable) value, file);
        } catch (FileNotFoundException exp) {
            FineLoggerFactory.getLogger().error("\n" + InterProviderFactory.getProvider().getLocText("Fine-Core_Cache_Dir_File_Permission_Error") + "\n" +
                    exp.getMessage(), exp);
        } catch (IOException exp) {
        }
        // The key is mapped even if serializing failed, in which case a later get returns null; a
        // new key always returns null.
        key_file_map.put(key, file);
        return null;
    }

    /**
     * Drops the mapping, reads the value back from the file, deletes the file and returns the
     * value. An unknown key or an unreadable file gives null.
     */
    public Object remove(Object key) {
        synchronized (key_file_map) {
            File file = (File) key_file_map.remove(key);
            if (file != null) {
                Object v = null;
                try {
                    v = SerializationUtils.deserializable(file);
                } catch (Exception e) {
                }
                StableUtils.deleteFile(file);
                return v;
            }
            return null;

        }
    }

    /**
     * A missing file is logged with the permission message; any other read error or an unknown key
     * yields null.
     */
    public Object get(Object key) {
        synchronized (key_file_map) {
            File file = (File) key_file_map.get(key);
            if (file != null) {
                Object o = null;
                try {
                    return SerializationUtils.deserializable(file);
                } catch (FileNotFoundException exp) {
                    FineLoggerFactory.getLogger().error("\n" + InterProviderFactory.getProvider().getLocText("Fine-Core_Cache_Dir_File_Permission_Error") + "\n" +
                            exp.getMessage(), exp);
                } catch (Exception e) {
                }
                return o;
            }
        }
        return null;
    }

    public int size() {
        return key_file_map.size();
    }

    public Set entrySet() {
        return new CacheEntrySet();
    }

    /**
     * Drops all mappings and deletes the directory; the next put builds a new directory through
     * getCacheDirectory.
     */
    public void clear() {
        key_file_map.clear();
        if (cacheDirectory != null) {
            StableUtils.deleteFile(cacheDirectory);
        }
    }

    private String getPrefix() {
        return this.prefix;
    }

    /**
     * Builds DATA_<millis>_<0-999> under the cache provider's directory. While that name exists,
     * it draws a new random number and appends a counter, so a clash then a draw of 420 gives
     * DATA_<millis>_4200. deleteOnExit removes the directory at normal JVM exit only if it is
     * empty by then.
     */
    private File getCacheDirectory() {
        if (cacheDirectory == null || !cacheDirectory.exists()) {
            cacheDirectory = new File(ManagerFactory.getCacheProvider().getCacheDirectory(), "DATA_" + System.currentTimeMillis() + "_" +
                    ((int) (Math.random() * 1000)));
            int i = 0;
            while (cacheDirectory.exists()) {
                cacheDirectory = new File(ManagerFactory.getCacheProvider().getCacheDirectory(), "DATA_" + System.currentTimeMillis() + "_" +
                        ((int) (Math.random() * 1000)) + i);
                i++;
            }

            StableUtils.mkdirs(cacheDirectory);
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }

    // 释放掉临时缓存目录。
    public void release() {
        if (cacheDirectory != null) {
            StableUtils.deleteFile(cacheDirectory);
        }
    }

    /**
     * If the JVM runs finalization on this map, its directory is deleted too.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    // Inner classes _________________________________________________________

    static class CacheEntry implements Map.Entry {
        Map.Entry key_file_entry;

        CacheEntry(Map.Entry key_file_entry) {
            this.key_file_entry = key_file_entry;

        }

        public Object getKey() {
            return key_file_entry.getKey();
        }

        /**
         * Deserializes the file on each call; an error is logged and gives null.
         */
        public Object getValue() {
            File file = (File) key_file_entry.getValue();

            if (file != null) {
                Object o = null;
                try {
                    o = SerializationUtils.deserializable(file);
                    return o;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            return null;
        }

        /**
         * Reads the old value, then overwrites the same file, leaving the key-to-file mapping
         * unchanged; returns null if either step fails.
         */
        public Object setValue(Object value) {
            File file = (File) key_file_entry.getValue();

            if (file != null) {
                Object v = null;
                try {
                    v = SerializationUtils.deserializable(file);
                    SerializationUtils.serializable((Serializable) value, file);
                    return v;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            return null;

        }

        public boolean equals(Object object) {
            if (!(object instanceof CacheEntry))
                return false;

            CacheEntry that = (CacheEntry) object;
            return this.key_file_entry.equals(that.key_file_entry);
        }

        public int hashCode() {
            // Offset by one from the wrapped entry's hash; equals compares the wrapped entries, so
            // equal CacheEntry objects still get equal hashes.
            return this.key_file_entry.hashCode() + 1;
        }

        public String toString() {
            return "CacheEntry" + this.key_file_entry.toString();
        }

    } // inner class CacheEntry

    /**
     * Live view whose size and clear forward to the outer map; contains and remove throw
     * UnsupportedOperationException, so removal works only through the iterator.
     */
    private class CacheEntrySet extends AbstractSet {

        public Iterator iterator() {
            return new CacheEntryIterator();
        }

        public boolean contains(Object entry) {
            throw new UnsupportedOperationException();
        }

        public boolean remove(Object entry) {
            throw new UnsupportedOperationException();
        }

        public int size() {
            return DiskCacheMap.this.size();
        }

        public void clear() {
            DiskCacheMap.this.clear();
        }
    } // inner class CacheEntrySet

    private class CacheEntryIterator implements Iterator {
        Iterator key_file_iterator = null;
        private transient Map.Entry entry = null;

        public CacheEntryIterator() {
            key_file_iterator = key_file_map.entrySet().iterator();
        }

        public boolean hasNext() {
            return key_file_iterator.hasNext();
        }

        public Object next() {
            entry = (Map.Entry) key_file_iterator.next();

            return new CacheEntry(entry);
        }

        public void remove() {
            // Removes the mapping through the underlying iterator, then passes the same key to the
            // outer remove.
            key_file_iterator.remove();
            if (entry != null) {
                DiskCacheMap.this.remove(entry.getKey());
            }
        }
    } // innerclass
}
