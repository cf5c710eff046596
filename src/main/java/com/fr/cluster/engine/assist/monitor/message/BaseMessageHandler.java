/*
 * Called by MessageHandlerChain once per message, every handler writing into the same BaseMessage.
 */
package com.fr.cluster.engine.assist.monitor.message;

import com.fr.message.BaseMessage;
import com.fr.message.MessageTemplate;

import java.util.List;

/**
 * 按模板和参数填写消息的一部分
 */
public interface BaseMessageHandler {

    void handle(MessageTemplate template, BaseMessage message, List<String> pars);
}
