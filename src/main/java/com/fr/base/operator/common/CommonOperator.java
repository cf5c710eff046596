package com.fr.base.operator.common;

/**
 * Common facts of the workspace.
 */
public interface CommonOperator {

    /**
     * @return the name of the web application
     */
    String getAppName();

    /**
     * @return the tip shown when no solution is known for an error
     */
    String getDefaultSolutionTip();
}
