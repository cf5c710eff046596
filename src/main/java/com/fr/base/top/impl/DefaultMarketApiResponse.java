package com.fr.base.top.impl;

/**
 * The reply of the market as its JSON text.
 */
public class DefaultMarketApiResponse extends BaseMarketApiResponse {
}
