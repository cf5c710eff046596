package com.fr.message;

import java.util.List;

/**
 * A message template has an id for lookup, a locale key for its text, and a jump path.
 */
public interface MessageTemplate {

    String getId();

    String getLocaleKey();

    /**
     * 消息的跳转页面路径。
     */
    String getJumpPath();

    /**
     * 解析json中的参数键，如
     * {"param1" : null, "param2": null}
     */
    List<String> parseJSONKeys();
}
