package com.fr.file;

import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Connection;
import com.fr.stable.script.CalculatorProvider;

/**
 * The cache of query results: by connection and SQL, and for procedures also by their parameters.
 */
public interface CacheManagerProvider {

    /**
     * @return the model of the query, shared with the callers before
     */
    AbstractDBDataModel get(Connection database, String query, long startNanoTime);

    /**
     * @return the results of the procedure for the values its parameters have in the calculator
     */
    Object[] getProcedureDataModel(Connection database, String query, Object procedure, CalculatorProvider calculator);

    /**
     * Removes what the signed-out workspace left in the cache folder.
     */
    void doWhenSignOutEnv();
}
