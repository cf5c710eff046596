/*
 * Fills in a message's text and jump path for the common channel. handle looks up the localized
 * text for the template's locale key, passing the parameter values as an array, and then copies
 * the template's jump path onto the message unchanged.
 */
package com.fr.cluster.engine.assist.monitor.message.impl;

import com.fr.cluster.engine.assist.monitor.message.BaseMessageHandler;
import com.fr.locale.InterProviderFactory;
import com.fr.message.BaseMessage;
import com.fr.message.MessageTemplate;

import java.util.List;

/**
 * 处理普通通道的消息
 */
public class CommonMessageHandler implements BaseMessageHandler {

    /**
     * Created eagerly and shared, because the handler keeps no per-message state.
     */
    private static volatile CommonMessageHandler handler = new CommonMessageHandler();

    public static CommonMessageHandler getInstance(){
        return handler;
    }

    @Override
    public void handle(MessageTemplate template,
                       BaseMessage message, List<String> pars){
        handleContent(template.getLocaleKey(), message, pars);
        handleJumpPath(template.getJumpPath(), message, pars);
    }

    private void handleContent(String localeKey, BaseMessage message,
                               List<String> pars){
        String[] arr = pars.toArray(new String[0]);
        message.setContent(InterProviderFactory.getProvider().getLocText(localeKey, arr));
    }

    private void handleJumpPath(String jumpPath, BaseMessage message,
                               List<String> pars){
        // pars is not used here. The jump path comes straight from the template, which for the
        // cluster templates is empty.
        message.setJumpPath(jumpPath);
    }
}
