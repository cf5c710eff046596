/*
 * Holds the raw HTTP reply text of a cloud market call and decides whether that reply should be
 * recorded. The public constants name the JSON keys and status values that callers and subclasses
 * read from the text.
 */
package com.fr.base.top.impl;

import com.fr.base.top.MarketApiResponse;
import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;

/**
 * 云市场对于http返回的包装类
 */
public abstract class BaseMarketApiResponse implements MarketApiResponse {
    public static final String RES_STATUS = "status";
    public static final String RES_MSG = "msg";
    public static final String RES_DATA = "data";
    public static final String RES_APP_KEY = "app_key";
    public static final String RES_APP_SECRET = "app_secret";
    public static final String RES_STATUS_SUCCESS = "success";
    public static final String RES_CODE = "code";
    public static final String RES_STATUS_FAILED = "failed";
    public static final String RES_STATUS_PART = "part";
    // 若出现该字段，表示http返回的错误码。
    private static final String RES_CODE_HTTP = "httpcode";

    protected String response;

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Returns true whenever the text parses as a JSON object without an "httpcode" key, whatever
     * its status, so {"status":"failed"} still counts. A null reply gives false. A reply with
     * httpcode gives false after its msg is logged. Unparsable text gives false after the
     * exception is logged.
     */
    @Override
    public boolean shouldRecord() {
        // 判定条件是执行命令是否成功
        if (response == null) {
            return false;
        }
        try {
            JSONObject json = JSONFactory.createJSON(JSON.OBJECT, response);
            if (json.has(RES_CODE_HTTP)) {
                FineLoggerFactory.getLogger().error(json.optString(RES_MSG));
                return false;
            }
            return true;
        } catch (JSONException e1) {
            FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
        }
        return false;
    }
}
