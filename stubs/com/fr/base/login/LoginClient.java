package com.fr.base.login;

import com.fr.base.top.MarketApiClient;
import com.fr.general.CloudCenter;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for the client of the maker's passport (sign-in) service, which is not rebuilt:
 * it posts the account to the address of kind {@code passport_login} that the cloud center gives
 * (the stand-in server {@link com.fr.base.top.CloudStandInServer} on this machine) and hands back
 * the reply as ISO-8859-1 text.
 */
public class LoginClient {

    public String login(String username, String password) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return MarketApiClient.post(CloudCenter.getInstance().acquireUrlByKind("passport_login", StringUtils.EMPTY), params, "ISO-8859-1");
    }
}
