/*
 * Describes the "SMSInfo" market API request, which sends no parameters, goes to the cloud
 * center's "sms_info" URL (empty default) and has its reply read as DefaultMarketApiResponse.
 */
package com.fr.base.sms;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;

public class SMSUserInfoRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {
    private static final String API_METHOD = "SMSInfo";

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        // The URL is looked up through CloudCenter on every call rather than kept in a field.
        return CloudCenter.getInstance().acquireUrlByKind("sms_info", "");
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        // 这里没参数所以不check
    }
}
