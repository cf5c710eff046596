/*
 * Its payload is the namespace string of the configuration that was changed.
 */
package com.fr.config;

import com.fr.event.BaseEvent;
import com.fr.event.Event;

/**
 * 服务器上一个命名空间的配置被修改
 */
public class RemoteConfigEvent {

    public static final Event<String> EDIT = new BaseEvent<String>();
}
