/*
 * Event keys fired around configuration transactions; each payload type shows what listeners
 * receive.
 */
package com.fr.config;

import com.fr.config.holder.CheckedKey;
import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Null;
import com.fr.stable.collections.combination.Pair;

import java.util.Map;

/**
 * 配置事务的事件
 */
public class TransactionEvent {

    /**
     * Carries no data, only the moment before the transaction completes.
     */
    public static final Event<Null> BEFORE_DONE = new BaseEvent<Null>();

    public static final Event<Class<? extends Configuration>> AFTER_DONE = new BaseEvent<Class<? extends Configuration>>();

    /**
     * 一个配置类的缓存已失效
     */
    public static final Event<Class<? extends Configuration>> RPC_NOTIFY = new BaseEvent<Class<? extends Configuration>>();

    /**
     * Pairs the changed configuration class with the map of its changed keys to their values.
     */
    public static final Event<Pair<Class<? extends Configuration>, Map<CheckedKey, Object>>> CHANGES = new BaseEvent<Pair<Class<? extends Configuration>, Map<CheckedKey, Object>>>();
}
