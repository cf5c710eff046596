/*
 * Builds the "sendSMS" market API request, which is sent to the cloud center's "sms_send" URL.
 * Callers chain the three setters to supply a JSON parameter object, a recipient number and a
 * template code. check validates all three values. getParams then flattens them into a string map,
 * where the param entry holds the object's JSON text.
 */
package com.fr.base.sms;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;
import com.fr.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SendSMSRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {
    private static final String API_NAME = "sendSMS";

    private static final String PARAM = "param";
    private static final String TEMPLATE_CODE = "template_code";
    private static final String REC_NUM = "rec_num";
    private JSONObject param;
    private String templateCode;
    private String recNum;

    public SendSMSRequest setParam(JSONObject param) {
        this.param = param;
        return this;
    }

    public SendSMSRequest setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
        return this;
    }

    public SendSMSRequest setRecNum(String recNum) {
        this.recNum = recNum;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return API_NAME;
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireUrlByKind("sms_send", "");
    }

    /**
     * param must already be set here, because its toString is called directly; check rejects a
     * null param.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(PARAM, param.toString());
        paramsMap.put(REC_NUM, recNum);
        paramsMap.put(TEMPLATE_CODE, templateCode);

        return paramsMap;
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        checkNullParam(PARAM, param);
        checkStringParam(REC_NUM, recNum);
        checkStringParam(TEMPLATE_CODE, templateCode);
        // The anchors make find act as a whole-string match for exactly eleven digits starting
        // with 1. For example, "12345678901" passes, while "1234567890" (ten digits) and
        // "22345678901" (wrong first digit) throw.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        if (!pattern.matcher(recNum).find()) {
            throw new ApiException("The telephone number must be a 11-digit sequence beginning with 1");
        }
    }
}
