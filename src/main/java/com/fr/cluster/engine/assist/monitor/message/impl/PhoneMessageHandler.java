/*
 * Builds the phone-channel payload for a message. The template's keys are paired by index with the
 * parameter values, the template id is added under #template_id#, and the resulting JSON object is
 * set on the message.
 */
package com.fr.cluster.engine.assist.monitor.message.impl;

import com.fr.cluster.engine.assist.monitor.message.BaseMessageHandler;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.MessageTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneMessageHandler implements BaseMessageHandler {

    private static volatile PhoneMessageHandler handler = new PhoneMessageHandler();

    public static PhoneMessageHandler getInstance(){
        return handler;
    }

    @Override
    public void handle(MessageTemplate template, BaseMessage message,
                       List<String> pars){
        JSONObject jo = this.parseJSONObject(template.parseJSONKeys(), pars);
        jo.put("#template_id#", template.getId());
        message.setPhoneJSONObject(jo);
    }

    private JSONObject parseJSONObject(List<String> keys, List<String> vals){
        // If the sizes differ, the method logs and returns an empty object, so the message carries
        // only #template_id#. The cluster templates declare one key, which matches the single node
        // id their monitors send.
        if(keys.size() != vals.size()){
            FineLoggerFactory.getLogger().error("message is not matched");
            return JSONObject.create();
        }else{
            Map<String, String> mes = new HashMap<String, String>();
            for(int i = 0; i < keys.size(); i ++){
                // If a key repeats, the later value replaces the earlier one in the map.
                mes.put(keys.get(i), vals.get(i));
            }
            return JSONObject.create(new HashMap(mes));
        }
    }
}
