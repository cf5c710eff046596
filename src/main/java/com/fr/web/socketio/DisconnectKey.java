/*
 * Holds the single module key under which DisconnectHolder contributions are collected.
 */
package com.fr.web.socketio;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Modules contribute socket.io disconnect listeners under this key; WebSocketActivator registers them.
 */
public interface DisconnectKey {
    StableKey<DisconnectHolder> KEY = new BaseStableKey<>();
}
