/*
 * Holds one configuration value behind a lazily refreshed cache. With no namespace the stored
 * value t is returned directly. Otherwise get() loads data and class info through ConfigReadUtils,
 * lets doGet build the value, then drops that data again. set, invalidateCache and the initialized
 * and updateWhileReading flags decide when permit() lets readers use the cache, and most flag
 * changes happen under the instance monitor.
 */
package com.fr.config.holder;

import com.fr.config.utils.CacheData;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.SyncUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public abstract class Conf<T> extends CacheData implements Cloneable, Serializable {
    /**
     * The value returned by default from doGetCache; when nameSpace is null, getCache returns it
     * without any loading.
     */
    protected T t;

    protected String property;
    /**
     * Null means the value is not backed by stored configuration, so permit, getCache and get skip
     * loading and locking.
     */
    protected String nameSpace;
    protected boolean hasDefaultValue;
    /**
     * True once a read has completed with no invalidation in between; for non-resident values this
     * is what lets permit() return true.
     */
    private volatile boolean initialized = false;
    private CacheStatus cacheStatus = new CacheStatus();
    /**
     * Set by set and invalidateCache; if it is true when a read ends, that read does not mark the
     * value initialized.
     */
    private volatile boolean updateWhileReading = false;
    protected List<CompatibleProcessor> processors = null;
    private CheckedKey key = null;

    protected Conf(T t) {
        this.t = t;
    }

    protected Conf(String property, T t) {
        this.property = property;
        this.t = t;
    }

    /**
     * 设值
     */
    public void set(T t) {
        // The subclass stores the value first. Only namespaced holders then drop their cache, so
        // the next get() goes down the reload path.
        doSet(t);
        if (nameSpace != null) {
            synchronized (this) {
                super.invalidate();
                updateWhileReading = true;
                initialized = false;
            }
        }
    }

    protected abstract void doSet(T t);

    /**
     * 取值
     */
    public T get() {
        // permit() is checked again inside the lock, because another thread may have finished a
        // load while this one waited.
        if (permit()) {
            return getCache();
        }
        synchronized (this) {
            if (permit()) {
                return getCache();
            }

            // Reset here so that any set or invalidateCache reached before this read ends leaves
            // initialized false.
            updateWhileReading = false;
            initialized = false;
            if (nameSpace != null) {
                // Resident values load only when isLoad() is false. Non-resident values also skip
                // loading while the sync status is true, and in that case their data is cleared so
                // doGet runs without preloaded data.
                if (isResident()) {
                    if (!isLoad()) {
                        setData(ConfigReadUtils.getData(PrefixHandler.concatPrefix(nameSpace, property)));
                        setClassInfo(ConfigReadUtils.getClassInfo(PrefixHandler.concatPrefix(nameSpace, property)));
                    }
                } else {
                    if (!isLoad() && !SyncUtils.getStatus()) {
                        setData(ConfigReadUtils.getData(PrefixHandler.concatPrefix(nameSpace, property)));
                        setClassInfo(ConfigReadUtils.getClassInfo(PrefixHandler.concatPrefix(nameSpace, property)));
                    }
                    if (SyncUtils.getStatus()) {
                        setData(null);
                        setClassInfo(null);
                    }
                }
            }

            T result = null;
            try {
                result = doGet();
            } catch (Throwable e) {
                setData(null);
                setClassInfo(null);
                throw new RuntimeException(e);
            }

            // While the sync status is true, a read never marks the value initialized, so permit()
            // keeps refusing the cache.
            if (!SyncUtils.getStatus()) {
                initialized = !updateWhileReading;
            }

            if (isResident()) {
                cacheStatus.setPadding(true);
            }

            // Data and class info are held only for the length of a single read.
            setData(null);
            setClassInfo(null);
            return result;
        }
    }

    protected T getCache() {
        if (nameSpace == null) {
            return t;
        }

        // The lock is taken only when neither the cache status nor initialized vouches for the
        // value.
        if (!cacheStatus.isAvailable() && !initialized) {
            synchronized (this) {
                return doGetCache();
            }
        }
        return doGetCache();
    }

    protected T doGetCache() {
        return t;
    }

    public Conf<T> setResident(boolean resident) {
        cacheStatus.setResident(resident);
        return this;
    }

    public boolean isResident() {
        return cacheStatus.isResident();
    }

    /**
     * Example: with nameSpace "a", the cache unavailable, sync status false and initialized true,
     * this returns true. With sync status true it returns false, and get() reloads.
     */
    protected boolean permit() {
        if (nameSpace == null) {
            return true;
        }
        synchronized (this) {
            if (cacheStatus.isAvailable()) {
                return true;
            }
            if (SyncUtils.getStatus()) {
                return false;
            }
            return initialized;
        }
    }

    protected abstract T doGet();

    /**
     * 设置属性名
     *
     * @param property 属性名
     */
    public void setProperty(String property) {
        if (property == null) {
            throw new IllegalArgumentException("property cannot be null");
        }
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public Conf<T> register(CompatibleProcessor processor) {
        if (processors == null) {
            processors = new LinkedList<CompatibleProcessor>();
        }
        processors.add(processor);
        return this;
    }

    public Conf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        return this;
    }

    /**
     * Unlike set, this invalidates holders with no namespace as well, and calls
     * invalidateExtraInfo so subclasses can drop dependent caches.
     */
    public void invalidateCache() {
        synchronized (this) {
            super.invalidate();
            initialized = false;
            updateWhileReading = true;
            invalidateExtraInfo();
        }
    }

    protected void invalidateExtraInfo() {
    }

    public CheckedKey getKey() {
        return key;
    }

    public void setKey(CheckedKey key) {
        this.key = key;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // A namespaced value is loaded first if it is not cached yet, so the copy carries the
        // current value. The clone gets a null namespace, so it returns its copied t without
        // reloading.
        if(nameSpace != null){
            if(isResident()){
                if(!cacheStatus.isAvailable()){
                    get();
                }
            } else {
                if(!initialized){
                    get();
                }
            }
        }
        Conf cloned = (Conf) super.clone();
        cloned.property = this.property;
        cloned.nameSpace = null;
        cloned.setData(null);
        cloned.setClassInfo(null);
        return cloned;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof Conf)) {
            return false;
        }
        if (t == null) {
            return ((Conf) object).t == null;
        }
        return t.equals(((Conf) object).t);
    }
}
