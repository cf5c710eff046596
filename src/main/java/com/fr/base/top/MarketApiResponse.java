/*
 * The reply a market call fills: execute stores the raw text through setResponse, and shouldRecord
 * tells whether the reply may be recorded.
 */
package com.fr.base.top;

/**
 * The reply of the market to one request.
 */
public interface MarketApiResponse {

    String getResponse();

    void setResponse(String response);

    /**
     * @return whether the reply came from the market and can be recorded
     */
    boolean shouldRecord();
}
