/*
 * Holds the single module key under which EventHolder contributions are collected.
 */
package com.fr.web.socketio;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Modules contribute socket.io event listeners under this key; WebSocketActivator registers them.
 */
public interface EventKey {
    StableKey<EventHolder> KEY = new BaseStableKey<>();
}
