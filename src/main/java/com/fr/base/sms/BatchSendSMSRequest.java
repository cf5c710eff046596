/*
 * Builds a batchSendSMS market API request from a template code, a list of mobile numbers and a
 * JSON array of template variables, one per recipient. check validates these fields before
 * getParams flattens them into string parameters, joining the numbers with commas and writing the
 * array as JSON text. The target URL comes from the batch_sms_send entry of CloudCenter. Setters
 * return this, so a request can be built in one chained expression.
 */
package com.fr.base.sms;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;
import com.fr.json.JSONArray;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchSendSMSRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {

    private static final String API_METHOD = "batchSendSMS";
    private static final String PARAM = "param";
    private static final String MOBILE = "mobile";
    private static final String TEMPLATE_CODE = "template_code";
    private static final String SEPERATOR = ",";

    private List<String> mobile;
    private JSONArray param;
    private String templateCode;

    /**
     * 接收短信的手机号列表，提交时以逗号连接
     * @param mobile mobile
     * @return
     */
    public BatchSendSMSRequest setMobile(List<String> mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * 模板内容中的变量。使用定义的variate 作为key
     * @param param param
     * @return
     */
    public BatchSendSMSRequest setParam(JSONArray param) {
        this.param = param;
        return this;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    /**
     * 模板代码
     * @param templateCode templateCode
     * @return
     */
    public BatchSendSMSRequest setTemplateCode(String templateCode){
        this.templateCode = templateCode;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireUrlByKind("batch_sms_send", "");
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String,String> map = new HashMap<String, String>();
        map.put(TEMPLATE_CODE, templateCode);
        // Example: ["13800000000", "13900000000"] becomes the single value
        // "13800000000,13900000000". Both mobile and param are dereferenced here, so they must be
        // non-null.
        map.put(MOBILE, StringUtils.join(SEPERATOR, mobile.toArray(new String[mobile.size()])));
        map.put(PARAM, param.toString());
        return map;
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        checkStringParam(TEMPLATE_CODE, templateCode);
        checkNullParam(PARAM, param);
        checkMobile();
        // The pairing check runs last, after each field has been validated on its own.
        checkMobileAndParam();
    }

    private void checkMobileAndParam() throws ApiException{
        // The i-th parameter object belongs to the i-th number, so the counts must match exactly;
        // for example, three numbers with two parameter objects are rejected.
        if (param.length() != mobile.size()){
            throw new ApiException("The mobile needs to correspond to the parameters one by one");
        }
    }
    private void checkMobile() throws ApiException{
        checkNullParam(MOBILE, mobile);
        // The pattern is anchored at both ends, so each number must be exactly 11 digits starting
        // with 1; "+8613800000000" and a 10-digit value both fail.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = null;
        for (String mobileStr : mobile){
            m = p.matcher(mobileStr);
            if (!m.find()) {
                throw new ApiException("The telephone number must be a 11-digit sequence beginning with 1");
            }
        }
    }
}
