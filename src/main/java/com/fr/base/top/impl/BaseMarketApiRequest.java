/*
 * Describes one market call for MarketApiClient.execute: its method name, its address, its
 * parameters and its reply class. check is run before sending and can use the two helpers below.
 */
package com.fr.base.top.impl;

import com.fr.base.top.exception.ApiException;
import com.fr.stable.StringUtils;

import java.util.Map;

/**
 * A request to one method of the market.
 *
 * @param <T> the type of its reply
 */
public abstract class BaseMarketApiRequest<T> {

    public abstract String getApiMethodName();

    public abstract String getRequestUrl();

    public abstract Map<String, String> getParams();

    public abstract Class<T> getResponseClass();

    /**
     * Throws when the parameters can't make a valid request.
     */
    public abstract void check() throws ApiException;

    protected void checkNullParam(String name, Object value) throws ApiException {
        if (value == null) {
            throw new ApiException("Missing parameter: " + name);
        }
    }

    protected void checkStringParam(String name, String value) throws ApiException {
        // Unlike checkNullParam, this also rejects any value that StringUtils.isEmpty reports as
        // empty; both helpers throw the same message.
        if (StringUtils.isEmpty(value)) {
            throw new ApiException("Missing parameter: " + name);
        }
    }
}
