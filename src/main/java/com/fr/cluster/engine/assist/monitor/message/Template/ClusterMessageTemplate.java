/*
 * Defines the two cluster reminder templates, one for crashes and one for time. Each wraps a
 * BaseMessageTemplate built from a template id, a locale key and an empty jump path. Each
 * constant's parseJSONKeys declares the one key #node_id# and stores it on the wrapped template.
 * The constructor calls that method so the keys are set as soon as the constant is built.
 */
package com.fr.cluster.engine.assist.monitor.message.Template;

import com.fr.message.BaseMessageTemplate;
import com.fr.message.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息模板
 */
public enum ClusterMessageTemplate implements MessageTemplate {

    /**
     * 节点崩溃通知
     */
    CLUSTER_CRASH_REMINDER_ID("64","Fine-Core_Cluster_Reminder_Crash",""){
        @Override
        public List<String> parseJSONKeys(){
            List keys = new ArrayList<String>();
            keys.add("#node_id#");
            // Writing the keys here as well means every call, including the one
            // PhoneMessageHandler makes per message, resets the template's keys to this list.
            template.setJSONKeys(keys);
            return keys;
        }
    },

    CLUSTER_TIME_REMINDER_ID("63","Fine-Core_Cluster_Reminder_Time",""){
        @Override
        public List<String> parseJSONKeys(){
            List keys = new ArrayList<String>();
            keys.add("#node_id#");
            template.setJSONKeys(keys);
            return keys;
        }
    }

    ;

    /**
     * Package-private so the constant bodies can reach it from parseJSONKeys.
     */
    BaseMessageTemplate template;
    ClusterMessageTemplate(String id, String localeKey, String jumpPath){
        template = new BaseMessageTemplate(id, localeKey, jumpPath);
        // template must be assigned on the line before, because the constant's parseJSONKeys
        // writes to it.
        template.setJSONKeys(parseJSONKeys());
    }

    @Override
    public String getId() {
        return template.getId();
    }

    @Override
    public String getLocaleKey() {
        return template.getLocaleKey();
    }

    @Override
    public String getJumpPath() {
        return template.getJumpPath();
    }


    public abstract List<String> parseJSONKeys();
}
