/*
 * Holds the settings of one memory cache: name, element limit, eviction policy, and idle and live
 * times in seconds. Each setting is kept in a config holder under this object's namespace. Setters
 * write through to the holders, and readXML and writeXML map the same numbers and policy to
 * attributes of a CacheConfig element. The policy is stored as text and turned into an ehcache
 * MemoryStoreEvictionPolicy only when it is read.
 */
package com.fr.cache;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.net.sf.ehcache.store.MemoryStoreEvictionPolicy;

public class CacheConfiguration extends UniqueKey implements XMLable, Cloneable{
    /**
     * Defaults are an empty name, 10 elements, "LRU", 200 seconds idle and 40 seconds live;
     * readXML falls back to the same numbers.
     */
    protected Conf<String> name = Holders.simple("name", "",getNameSpace());
    protected Conf<Integer> maxElementsInMemory = Holders.simple("maxElementsInMemory", (Integer) 10,getNameSpace());
    protected Conf<String> memoryStoreEvictionPolicy = Holders.simple("memoryStoreEvictionPolicy", "LRU", getNameSpace());
    protected Conf<Long> timeToIdleSeconds = Holders.simple("timeToIdleSeconds", (Long) 200L,getNameSpace());
    protected Conf<Long> timeToLiveSeconds = Holders.simple("timeToLiveSeconds", (Long) 40L, getNameSpace());


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only super.clone is called; no holder field is replaced here.
        CacheConfiguration clone = (CacheConfiguration) super.clone();
        return clone;
    }

    public String getName() {
        return name.get();
    }

    /**
     * Rejects null and any '/', so "reports/a" throws while "reports_a" is stored.
     */
    public final void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Cache name cannot be null.");
        }
        if (name.indexOf('/') != -1) {
            throw new IllegalArgumentException("Cache name cannot contain '/' characters.");
        }

        this.name.set(name);
    }

    public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
        // fromString is applied to the stored text on each call.
        return MemoryStoreEvictionPolicy.fromString(this.memoryStoreEvictionPolicy.get());
    }


    public final void setMemoryStoreEvictionPolicy(String memoryStoreEvictionPolicy) {
        this.memoryStoreEvictionPolicy.set(memoryStoreEvictionPolicy);
    }

    public int getMaxElementsInMemory() {
        return maxElementsInMemory.get();
    }

    public final void setMaxElementsInMemory(int maxElementsInMemory) {
        this.maxElementsInMemory.set(maxElementsInMemory);
    }

    public long getTimeToIdleSeconds() {
        return this.timeToIdleSeconds.get();
    }

    public final void setTimeToIdleSeconds(long timeToIdleSeconds) {
        this.timeToIdleSeconds.set(timeToIdleSeconds);
    }

    public long getTimeToLiveSeconds() {
        return timeToLiveSeconds.get();
    }

    public final void setTimeToLiveSeconds(long timeToLiveSeconds) {
        this.timeToLiveSeconds.set(timeToLiveSeconds);
    }

    public void readXML(XMLableReader reader) {
        // Anything other than a CacheConfig child element is ignored, leaving every value
        // unchanged.
        if (!(reader.isChildNode() && "CacheConfig".equals(reader.getTagName()))) {
            return;
        }
        setMaxElementsInMemory(reader.getAttrAsInt("maxElementsInMemory", 10));
        // Unlike the numeric attributes, a missing policy keeps the current value instead of
        // resetting to "LRU".
        String memoryStoreEvictionPolicy = reader.getAttrAsString("memoryStoreEvictionPolicy", null);
        if (memoryStoreEvictionPolicy != null) {
            setMemoryStoreEvictionPolicy(memoryStoreEvictionPolicy);
        }
        setTimeToIdleSeconds(reader.getAttrAsLong("timeToIdleSeconds", 200L));
        setTimeToLiveSeconds(reader.getAttrAsLong("timeToLiveSeconds", 40L));
    }

    /**
     * The name is neither written here nor read in readXML, so these two methods do not carry it
     * through XML.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CacheConfig")
                .attr("maxElementsInMemory", getMaxElementsInMemory())
                .attr("memoryStoreEvictionPolicy", getMemoryStoreEvictionPolicy().toString())
                .attr("timeToIdleSeconds", getTimeToIdleSeconds())
                .attr("timeToLiveSeconds", getTimeToLiveSeconds())
                .end();
    }


}
