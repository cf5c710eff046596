/*
 * Answers workspace facts locally: the application name is the WEB_APP_NAME constant, and the
 * default solution tip is the text the current locale provider gives for one fixed key.
 */
package com.fr.env.operator;

import com.fr.base.operator.common.CommonOperator;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ProductConstants;

/**
 * Common facts of the local workspace.
 */
public class CommonOperatorImpl implements CommonOperator {

    @Override
    public String getAppName() {
        return ProductConstants.WEB_APP_NAME;
    }

    @Override
    public String getDefaultSolutionTip() {
        return InterProviderFactory.getProvider().getLocText("Fine-Core_Engine_Default_Solution_Tip");
    }
}
