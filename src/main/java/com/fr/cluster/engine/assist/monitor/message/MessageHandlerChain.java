/*
 * Builds one message per call: finds the template whose id matches, lets each handler write into a
 * fresh empty message, then queues it in the message pool.
 */
package com.fr.cluster.engine.assist.monitor.message;

import com.fr.cluster.engine.assist.monitor.message.Template.ClusterMessageTemplate;
import com.fr.cluster.engine.assist.monitor.message.impl.CommonMessageHandler;
import com.fr.cluster.engine.assist.monitor.message.impl.PhoneMessageHandler;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.stable.StringUtils;

import java.util.List;

/**
 * 按模板id填写一条消息(普通通道的文字, 手机通道的JSON), 放入消息池
 */
public class MessageHandlerChain {

    /**
     * Run in this order on every message, the common handler first and the phone handler second.
     */
    private final BaseMessageHandler[] handlers = new BaseMessageHandler[]{
            CommonMessageHandler.getInstance(),
            PhoneMessageHandler.getInstance()
    };

    public void doHandle(String id, List<String> pars) {
        ClusterMessageTemplate template = findTemplate(id);
        // An unknown id is logged, and no message is made or queued.
        if (template == null) {
            FineLoggerFactory.getLogger().error("No cluster message template " + id);
            return;
        }
        BaseMessage message = BaseMessage.createEmptyBaseMessage();
        for (BaseMessageHandler handler : handlers) {
            handler.handle(template, message, pars);
        }
        BaseMessagePoolImpl.getInstance().insertMessage(message);
    }

    private ClusterMessageTemplate findTemplate(String id) {
        // Linear scan over all templates, where the first with an equal id wins.
        for (ClusterMessageTemplate template : ClusterMessageTemplate.values()) {
            if (StringUtils.equals(template.getId(), id)) {
                return template;
            }
        }
        return null;
    }
}
