/*
 * Base for holders of multi-valued settings that can keep a companion order list in orderList.
 * When ordered is true, property, data, class info and cache invalidation are forwarded to
 * orderList so both holders stay in step. clear removes stored entries under the
 * namespace-prefixed key, or falls back to doClear when there is no namespace.
 */
package com.fr.config.holder;

import com.fr.config.holder.impl.ColConf;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.DataMap;
import com.fr.config.utils.PrefixHandler;

import java.util.Collection;
import java.util.Map;

public abstract class AbstractMultiValueHolder<T> extends AbstractHolder<T> {

    /**
     * When true, orderList must be non-null, because every override below dereferences it without
     * a check.
     */
    protected boolean ordered;
    protected ColConf<Collection> orderList;

    protected AbstractMultiValueHolder(String property, T t, Class tClass) {
        super(property, t, tClass);
    }

    @Override
    public void setProperty(String property) {
        super.setProperty(property);
        if (ordered) {
            orderList.setProperty(property);
        }
    }

    @Override
    protected void invalidateExtraInfo() {
        if (ordered) {
            orderList.invalidateCache();
        }
    }

    @Override
    public void setData(DataMap data) {
        super.setData(data);
        if (ordered) {
            orderList.setData(data);
        }
    }

    @Override
    public void setClassInfo(Map classInfo) {
        super.setClassInfo(classInfo);
        if (ordered) {
            orderList.setClassInfo(classInfo);
        }
    }

    public void clear() {
        if (nameSpace != null) {
            // The order list's entry is stored under its own namespace and property, so it is
            // removed separately through removeExplicit.
            ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, property));
            if (ordered) {
                ConfigWriteUtils.removeExplicit(PrefixHandler.concatPrefix(orderList.getNameSpace(), orderList.getProperty()));
            }
            // Invalidating after removal makes the next get() reload rather than return the value
            // cached before clearing.
            invalidateCache();
        } else {
            doClear();
        }
    }

    /**
     * Holders without a namespace throw from clear() unless a subclass overrides this.
     */
    protected void doClear() {
        throw new UnsupportedOperationException();
    }
}
