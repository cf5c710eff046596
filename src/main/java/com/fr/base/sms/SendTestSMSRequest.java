/*
 * Builds the "SMSTest" market API request, which carries only a recipient number and is sent to
 * the cloud center's "sms_test" URL. The number is set through the chained setter. check must
 * accept it before getParams puts it into a single-entry map.
 */
package com.fr.base.sms;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SendTestSMSRequest extends BaseMarketApiRequest<DefaultMarketApiResponse> {
    private static final String API_METHOD = "SMSTest";
    private static final String REC_NUM = "rec_num";

    private String recNum;

    public SendTestSMSRequest setRecNum(String recNum) {
        this.recNum = recNum;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireUrlByKind("sms_test", "");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(REC_NUM, recNum);
        return paramsMap;
    }

    @Override
    public Class<DefaultMarketApiResponse> getResponseClass() {
        return DefaultMarketApiResponse.class;
    }

    @Override
    public void check() throws ApiException {
        checkNullParam(REC_NUM, recNum);
        // Same rule as the real send request: only a string of exactly eleven digits whose first
        // digit is 1 passes, so a shorter, longer or otherwise starting number throws.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        if (!pattern.matcher(recNum).find()) {
            throw new ApiException("The telephone number must be a 11-digit sequence beginning with 1");
        }
    }
}
