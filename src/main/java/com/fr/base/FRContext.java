/*
 * Gives static access to the common operator of the current workspace, looked up from WorkContext
 * on each call, and to the shared logger.
 */
package com.fr.base;

import com.fr.base.operator.common.CommonOperator;
import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;
import com.fr.workspace.WorkContext;

/**
 * 当前工作目录提供的服务
 */
public class FRContext {

    public static CommonOperator getCommonOperator() {
        return WorkContext.getCurrent().get(CommonOperator.class);
    }

    public static FineLoggerProvider getLogger() {
        return FineLoggerFactory.getLogger();
    }
}
