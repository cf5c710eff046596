package com.fr.stable.fun.impl;

import com.fr.stable.fun.RequestParameterHandler;

/**
 * Base of the request parameter handlers.
 */
public abstract class AbstractRequestParameterHandler implements RequestParameterHandler {
}
