/*
 * Sends SMS messages through the market API and reports each outcome as an SMSMessage metric.
 * Every send first checks the edition feature and the MarketConfig switches, then gets a
 * MarketApiClient built from the stored SMS app key and secret, fetching and saving a fresh
 * service token when the stored one is not available. A lazily created singleton registers a
 * passport listener when it is constructed, so a successful passport login refreshes the token on
 * a background thread. Single sends, batch sends and account queries all share this client path;
 * many overloads only convert Map parameters to JSONObject and delegate.
 */
package com.fr.base.sms;

import com.fr.base.passport.FinePassportListenerAdapter;
import com.fr.base.passport.FinePassportManager;
import com.fr.base.top.MarketApiClient;
import com.fr.base.top.MarketServiceToken;
import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.config.Configuration;
import com.fr.config.MarketConfig;
import com.fr.general.CloudCenter;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.SMSMessage;
import com.fr.privilege.PrivilegeConfig;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.StringUtils;
import com.fr.third.javax.annotation.Nullable;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SMS实现类
 */
@EnableMetrics
public class SMSManager {

    // metrics ids
    public static final String ID_SMS = "com.fr.base.sms";

    /**
     * A single background thread, so token refreshes triggered by repeated logins run one after
     * another, never at the same time.
     */
    private static ExecutorService fetchToken = Executors.newSingleThreadExecutor();

    private static volatile SMSManager smsManager;

    /**
     * Double-checked locking: the field is volatile, so a thread that sees it non-null also sees
     * the fully constructed manager, whose constructor has already registered the login listener.
     */
    public static SMSManager getInstance() {
        if (smsManager == null) {
            synchronized (SMSManager.class) {
                if (smsManager == null) {
                    smsManager = new SMSManager();
                }
            }
        }
        return smsManager;
    }

    private SMSManager() {
        registerListener();
    }

    private void registerListener() {
        FinePassportManager.getInstance().addPassportListener(new FinePassportListenerAdapter() {
            @Override
            public void onLoginSuccess() {
                // The fetch is queued on fetchToken rather than run on the thread that fired the
                // login event, so FinePassportManager.login returns without waiting for it.
                fetchToken.execute(new Runnable() {
                    @Override
                    public void run() {
                        getToken();
                    }
                });
            }

        });
    }

    /**
     * Both the edition feature and the two MarketConfig switches must allow SMS;
     * isSMSEnableOrPrintErr applies the same rule but also logs a RegistEditionException when the
     * feature is missing.
     */
    public static boolean isSMSEnable() {
        if (!VT4FR.SmsMessage.isSupport()) {
            return false;
        }
        return MarketConfig.getInstance().isSMSOpen() && MarketConfig.getInstance().isSMSAppEnable();
    }

    private static boolean isSMSEnableOrPrintErr() {
        if (!VT4FR.SmsMessage.isSupport()) {
            RegistEditionException e = new RegistEditionException(VT4FR.SmsMessage);
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
        return MarketConfig.getInstance().isSMSOpen() && MarketConfig.getInstance().isSMSAppEnable();
    }

    @Nullable
    private MarketApiClient getSMSApiClient() {
        // A fresh token is fetched only when the stored one is unavailable, and fetching also
        // saves it through saveSmsToken. The client is then built from the key and secret in
        // MarketConfig. Callers treat a null result as a failed operation and return early.
        if (!MarketConfig.getInstance().isSMSTokenAvailable() && !getToken().isAvailable()) {
            FineLoggerFactory.getLogger().error("can not fetch sms token.");
            return null;
        }
        return new MarketApiClient(MarketConfig.getInstance().getSmsAppKey(), MarketConfig.getInstance().getSmsAppSecret());
    }

    /**
     * 发送测试短信
     *
     * @param recNum 接收号码
     * @return JSONObject
     * @throws ApiException
     */
    public JSONObject sendTestSMS(String recNum) throws ApiException {
        // When SMS is disabled or no client can be built, a new empty JSONObject is returned
        // instead of null.
        if (!isSMSEnableOrPrintErr()) {
            return JSONObject.create();
        }

        try {
            MarketApiClient client = getSMSApiClient();
            if (client == null) {
                return JSONObject.create();
            }
            DefaultMarketApiResponse response = client.execute(new SendTestSMSRequest().setRecNum(recNum));
            // JSONObject.EMPTY is what comes back when the response is null or not recordable.
            JSONObject res = JSONObject.EMPTY;
            if (response != null && response.shouldRecord()) {
                res = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());
                if (res != null) {
                    String status = res.optString("status");
                    String msg = res.optString("msg");
                    boolean isSuccess = "success".equals(status);
                    // The test send is recorded under the root manager's name, with a localized
                    // label in place of template parameters; success means the status equals
                    // "success".
                    MetricRegistry.getMetric().submit(
                            SMSMessage.build(PrivilegeConfig.getInstance().getRootManagerName(), recNum,
                                    InterProviderFactory.getProvider().getLocText("Fine-Core_SMS_Test"),
                                    isSuccess,
                                    msg));
                } else {
                    res = JSONObject.EMPTY;
                }
            }
            return res;
        } catch (JSONException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return JSONObject.create();
        }
    }

    /**
     * 向单个手机号码发送短信并保存短信记录
     *
     * @param templateCode 模板代码
     * @param recNum       接收号码
     * @param param        替换参数
     * @param username     用户名
     * @return boolean
     * @throws Exception
     */
    public boolean sendSMS(String templateCode, String recNum, JSONObject param, String username) throws Exception {
        return sendSMS(templateCode, recNum, param, username, true);
    }

    /**
     * 向单个手机号码发送短信但不保存短信记录
     *
     * @param templateCode 模板代码
     * @param recNum       接收号码
     * @param param        替换参数
     * @param username     用户名
     * @return boolean
     * @throws Exception
     */
    public boolean sendSMSWithoutRecord(String templateCode, String recNum, JSONObject param, String username) throws Exception {
        return sendSMS(templateCode, recNum, param, username, false);
    }

    /**
     * 向单个手机号码发送短信
     *
     * @param templateCode 模板代码
     * @param recNum       接收号码
     * @param param        替换参数
     * @param username     用户名
     * @param record       是否保存短信记录
     * @return boolean
     * @throws Exception
     */
    public boolean sendSMS(String templateCode, String recNum, JSONObject param, String username, boolean record) throws Exception {
        // Returns true only when the server's JSON status is "success". A failure while building
        // the client or executing the request is caught and recorded as a failed SMSMessage with
        // the exception message, whatever the record flag; the method then returns false because
        // response stays null.
        if (!isSMSEnableOrPrintErr()) {
            return false;
        }
        recordFunction();
        DefaultMarketApiResponse response = null;

        try {
            MarketApiClient client = getSMSApiClient();
            if (client == null) {
                return false;
            }
            response = client.execute(new SendSMSRequest()
                    .setTemplateCode(templateCode)
                    .setParam(param)
                    .setRecNum(recNum));
        } catch (Exception e) {
            MetricRegistry.getMetric().submit(
                    SMSMessage.build(username, recNum, param.toString(), false, e.getMessage()));
        }

        if (response != null && response.shouldRecord()) {
            JSONObject res = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());
            // A body that does not parse to a JSON object counts as a failure; it is recorded with
            // an empty message when record is set.
            if (res == null) {
                if (record) {
                    MetricRegistry.getMetric().submit(SMSMessage.build(username, recNum, param.toString(), false, StringUtils.EMPTY));
                }
                return false;
            }
            String status = res.optString("status");
            boolean isSuccess = "success".equals(status);
            String msg = res.optString("msg");
            if (record) {
                MetricRegistry.getMetric().submit(
                        SMSMessage.build(username, recNum, param.toString(), isSuccess, msg));
            }
            return isSuccess;
        }
        return false;
    }

    @Focus(id = "com.fr.market.sms", text = "FR-Engine_Func-SMS", source = Original.EMBED)
    private void recordFunction() {
    }

    /**
     * 发送单条短信并保存记录在用户中
     *
     * @param templateCode 模板代码
     * @param param        替换参数
     * @param recNum       收件人电话号
     * @param username     用户名
     * @throws Exception
     */
    public void sendSMS(String templateCode, JSONObject param, String recNum, String username) throws Exception {
        // Same as the four-argument sendSMS with param and recNum in the other order; it records
        // the message and discards the success flag.
        sendSMS(templateCode, recNum, param, username);
    }

    /**
     * 将map参数转换为JsonObject发送短信
     *
     * @param templateCode 模板代码
     * @param param        替换参数
     * @param recNum       收件人电话号
     * @param username     用户名
     * @throws Exception
     */
    public void sendSMS(String templateCode, Map<String, String> param, String recNum, String username) throws Exception {
        // The Map overloads convert parameters with parseMapToJSONObject, so a null map sends an
        // empty JSON object.
        sendSMS(templateCode, recNum, parseMapToJSONObject(param), username);
    }

    /**
     * 将map参数转换为JsonObject发送短信
     *
     * @param templateCode 模板代码
     * @param recNum       收件人电话号
     * @param param        替换参数
     * @param username     用户名
     */
    public void sendSMS(String templateCode, String recNum, Map<String, String> param, String username) throws Exception {
        sendSMS(templateCode, recNum, parseMapToJSONObject(param), username);
    }

    /**
     * 发送单条短信但不记录收件人
     *
     * @param templateCode 模板代码
     * @param recNum       收件人电话号
     * @param param        替换参数
     */
    public void sendSMSByMobile(String templateCode, JSONObject param, String recNum) throws Exception {
        // A null username is passed through, and the send still goes through the recording path of
        // sendSMS.
        sendSMS(templateCode, recNum, param, null);
    }

    /**
     * 发送单条短信但不记录收件人
     *
     * @param templateCode 模板代码
     * @param recNum       收件人电话号
     * @param param        替换参数
     */
    public void sendSMSByMobile(String templateCode, Map<String, String> param, String recNum) throws Exception {
        sendSMS(templateCode, recNum, param, null);
    }

    /**
     * 批量发送短信
     *
     * @param templateCode 模板代码
     * @param param        模板参数
     * @param mobile       收件人电话号
     * @param userId       收件人id
     * @return 有手机号为空时返回false
     * @throws JSONException
     */
    public boolean batchSendSMS(String templateCode, JSONArray param, List<String> mobile, List<String> userId) throws JSONException {
        // A null mobile list returns false before the enable check is reached; a null param is
        // passed on unchanged.
        if (mobile == null) {
            return false;
        }
        return batchSendSMS(templateCode, mobile, param, userId);
    }

    /**
     * 批量发送短信
     *
     * @param templateCode 模板代码
     * @param param        模板参数
     * @param mobile       收件人电话号
     * @return 有手机号为空时返回false
     * @throws Exception
     */
    public boolean batchSendSMS(String templateCode, List<Map<String, String>> param, List<String> mobile, List<String> userId) throws Exception {
        if (mobile == null) {
            return false;
        }
        // Each map becomes one JSONObject in list order, so the i-th map stays paired with the
        // i-th number. A null list yields an empty array, which then no longer matches a non-empty
        // mobile list in the count check of BatchSendSMSRequest.
        JSONArray JsonParam = JSONArray.create();
        if (param != null) {
            for (Map p : param) {
                JsonParam.put(parseMapToJSONObject(p));
            }
        }
        return batchSendSMS(templateCode, mobile, JsonParam, userId);
    }


    /**
     * Copies every entry into a new object under its string key; a null map gives an empty object.
     */
    private JSONObject parseMapToJSONObject(Map<String, String> map) throws Exception {
        JSONObject jo = JSONObject.create();
        if (map == null) {
            return jo;
        }
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            jo.put((String) entry.getKey(), (String) entry.getValue());
        }
        return jo;
    }

    /**
     * Returns true only when the overall status is "success"; any other status, a failed or
     * unrecordable call, or a disabled service gives false. Unlike the single send, an exception
     * from the client is only logged, so no per-recipient metric is submitted for it.
     */
    public boolean batchSendSMS(String templateCode, List<String> recNum, JSONArray param, List<String> userId) throws JSONException {
        if (recNum == null || !isSMSEnableOrPrintErr()) {
            return false;
        }
        recordFunction();
        DefaultMarketApiResponse response = null;
        try {
            MarketApiClient client = getSMSApiClient();
            if (client == null) {
                return false;
            }
            response = client.execute(new BatchSendSMSRequest().setMobile(recNum).setParam(param).setTemplateCode(templateCode));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        if (response == null || !response.shouldRecord()) {
            return false;
        }

        JSONObject res = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());
        String status = res.optString("status");

        // For a partial result, data holds one entry per number in request order; entry i counts
        // as sent when it has a code equal to 0, and each number is recorded with its own msg.
        if (ComparatorUtils.equals(status, "part")) {
            JSONArray stateArray = res.optJSONArray("data");
            for (int i = 0; i < recNum.size(); i++) {
                // userId and param may be null or shorter than recNum, and missing positions are
                // recorded as empty strings. Example: three numbers with two user ids record the
                // third number with an empty user id.
                String uId = (userId != null && userId.size() >= i + 1) ? userId.get(i) : StringUtils.EMPTY;
                String p = (param != null && param.length() >= i + 1) ? param.get(i).toString() : StringUtils.EMPTY;
                JSONObject singleState = stateArray.optJSONObject(i);
                boolean isSuccess = singleState.has("code") && singleState.optInt("code") == 0;
                String msg = singleState.optString("msg");
                MetricRegistry.getMetric().submit(SMSMessage.build(uId, recNum.get(i), p, isSuccess, msg));
            }
            // 当send中有job失败时，batchSend也算失败
            return false;
        } else {
            // Any other status applies to every number alike: all are recorded as sent when the
            // status is "success", and otherwise all as failed, with the top-level msg.
            for (int i = 0; i < recNum.size(); i++) {
                String uId = (userId != null && userId.size() >= i + 1) ? userId.get(i) : StringUtils.EMPTY;
                String p = (param != null && param.length() >= i + 1) ? param.get(i).toString() : StringUtils.EMPTY;
                boolean isSuccess = "success".equals(status);
                MetricRegistry.getMetric()
                        .submit(SMSMessage.build(uId, recNum.get(i), p, isSuccess, res.optString("msg")));
            }
            return "success".equals(status);
        }
    }

    /**
     * Clears the cached instance, so the next getInstance builds a new manager, whose constructor
     * registers another login listener.
     */
    public static void reset() {
        smsManager = null;
    }

    /**
     * Uses the same client path, so it may fetch and save a token; a missing client or a null
     * response yields an empty object.
     */
    public JSONObject getSMSAccountInfo() throws Exception {
        MarketApiClient client = getSMSApiClient();
        if (client == null) {
            return JSONObject.create();
        }
        DefaultMarketApiResponse response = client.execute(new SMSUserInfoRequest());
        return response == null ? JSONObject.create() : (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());
    }

    /**
     * Always fetches and saves a new token first, then reports whether it is available. Account
     * details from the data object are added only for an available token, with accountType fixed
     * at 0.
     */
    public void dealWithAccountJson(JSONObject jo) throws Exception {
        MarketServiceToken token = getToken();
        jo.put("isSMSApplied", token.isAvailable());
        if (token.isAvailable()) {
            JSONObject info = getSMSAccountInfo().optJSONObject("data");
            jo.put("accountType", 0);
            jo.put("publicModel", info.optJSONArray("public_tpl"));
            jo.put("privateModel", info.optJSONArray("private_tpl"));
            jo.put("balance", info.optDouble("balance"));
            jo.put("testRemain", info.optInt("testSMSNum"));
            jo.put("sign", info.optJSONArray("sign"));
        }
    }

    /**
     * The token is fetched from the sms_app URL kind, and its key and secret are saved whether or
     * not it is available, so an unavailable token also replaces the stored pair.
     */
    private MarketServiceToken getToken() {
        MarketServiceToken token = MarketApiClient.fetchServiceToken(CloudCenter.getInstance().acquireUrlByKind("sms_app", StringUtils.EMPTY));
        saveSmsToken(token);
        return token;
    }

    /**
     * Map form of dealWithAccountJson: the same token fetch and the same fields, returned in a new
     * map instead of written into the caller's object.
     */
    public Map<String, Object> getAccountInfo() throws Exception {
        MarketServiceToken token = getToken();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isSMSApplied", token.isAvailable());
        if (token.isAvailable()) {
            JSONObject info = getSMSAccountInfo().optJSONObject("data");
            map.put("accountType", 0);
            map.put("publicModel", info.optJSONArray("public_tpl"));
            map.put("privateModel", info.optJSONArray("private_tpl"));
            map.put("balance", info.optDouble("balance"));
            map.put("testRemain", info.optInt("testSMSNum"));
            map.put("sign", info.optJSONArray("sign"));
        }
        return map;
    }

    private void saveSmsToken(final MarketServiceToken token) {
        Configurations.update(new Worker() {

            @Override
            public void run() {
                MarketConfig.getInstance().setSmsAppKey(token.getAppKey());
                MarketConfig.getInstance().setSmsAppSecret(token.getAppSecret());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }


    /**
     * Checks only the edition feature, unlike isSMSEnable, which also requires the MarketConfig
     * switches.
     */
    public boolean isSMSFuncSupport() {
        return VT4FR.SmsMessage.isSupport();
    }

}
