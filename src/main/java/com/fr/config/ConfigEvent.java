package com.fr.config;

import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 配置的事件
 */
public class ConfigEvent {

    /**
     * 配置已可读写
     */
    public static final Event<Null> READY = new BaseEvent<Null>();

    /**
     * 一个配置类的修改已提交
     */
    public static final Event<Class<? extends Configuration>> AFTER_EDIT = new BaseEvent<Class<? extends Configuration>>();
}
