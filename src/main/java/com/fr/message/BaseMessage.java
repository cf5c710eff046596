/*
 * Holds a message's phone JSON, text content and jump path. Instances come only from the three
 * static factories, and the setters change them afterwards.
 */
package com.fr.message;

import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

public final class BaseMessage {

    private JSONObject phoneJSONObject;
    private String content;
    private String jumpPath;

    private BaseMessage(JSONObject phoneJSONObject, String content, String jumpPath) {
        this.phoneJSONObject = phoneJSONObject;
        this.content = content;
        this.jumpPath = jumpPath;
    }

    public static BaseMessage createEmptyBaseMessage() {
        // Both strings are empty, and the phone object is the same JSONObject.EMPTY reference that
        // the two-argument factory uses.
        return new BaseMessage(JSONObject.EMPTY, "", "");
    }

    public static BaseMessage createBaseMessage(String content, String jumpPath) {
        return new BaseMessage(JSONObject.EMPTY, content, jumpPath);
    }

    public static BaseMessage createBaseMessage(JSONObject phoneJSONObject, String content, String jumpPath) {
        return new BaseMessage(phoneJSONObject, content, jumpPath);
    }

    public void setPhoneJSONObject(JSONObject phoneJSONObject) {
        this.phoneJSONObject = phoneJSONObject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    /**
     * Returned as stored, with no empty check, so it is null if null was passed in.
     */
    public JSONObject getPhoneJSONObject() {
        return phoneJSONObject;
    }

    public String getContent() {
        // Whenever StringUtils.isEmpty holds for content, the literal "" is returned instead of
        // the stored value; getJumpPath below follows the same rule.
        if(StringUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    public String getJumpPath() {
        if(StringUtils.isEmpty(jumpPath)) {
            return "";
        }
        return jumpPath;
    }
}
