/*
 * Pairs an app key and secret, and counts them as available only when both are non-empty;
 * fetchServiceToken returns both empty when it fails.
 */
package com.fr.base.top;

import com.fr.stable.StringUtils;

/**
 * The app key and secret with which the market serves one of its services to this server.
 */
public class MarketServiceToken {

    private final String appKey;
    private final String appSecret;

    public MarketServiceToken(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public boolean isAvailable() {
        // Either part being empty makes the token unavailable; for example, a key with an empty
        // secret gives false.
        return StringUtils.isNotEmpty(appKey) && StringUtils.isNotEmpty(appSecret);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
