/*
 * Holds the single module key under which ConnectHolder contributions are collected.
 */
package com.fr.web.socketio;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Modules contribute socket.io connect listeners under this key; WebSocketActivator registers them.
 */
public interface ConnectKey {
    StableKey<ConnectHolder> KEY = new BaseStableKey<>();
}
