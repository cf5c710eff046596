/*
 * Base CSS file handler: encode gives UTF-8 unless a subclass overrides it, currentAPILevel gives
 * 1, and the provider mark is the runtime class name.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.mark.API;

/**
 * CssFileHandler的最简版的提供者。
 */
@API(level = 1)
public abstract class AbstractCssFileHandler
        extends AbstractProvider
        implements CssFileHandler {

    /**
     * 生成的文件字符编码。
     *
     * @return 返回"UTF-8",也有可能返回制定的其它编码。
     */
    public String encode() {
        // Plain method, not an override, so it applies only where callers use this class or a
        // subclass.
        return "UTF-8";
    }

    /**
     * Level 1。
     *
     * @return 等级1
     */
    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }
}
