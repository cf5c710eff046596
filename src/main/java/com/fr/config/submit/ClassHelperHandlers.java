/*
 * Picks one of three shared ClassHelper submit handlers from a JDBC driver name. It reuses the
 * matching rule in EntityHandlers.byDriver, so one driver name always selects the same family of
 * both handler kinds.
 */
package com.fr.config.submit;

import com.fr.config.submit.hanlder.AbstractClassHelperSubmitHandler;
import com.fr.config.submit.hanlder.MysqlClassHelperHandler;
import com.fr.config.submit.hanlder.NormalClassHelperHandler;
import com.fr.config.submit.hanlder.OracleClassHelperHandler;

/**
 * 按 JDBC 驱动名选择提交方式
 */
public class ClassHelperHandlers {

    /**
     * Each handler is a single static instance, reused by every call and every thread.
     */
    private static final AbstractClassHelperSubmitHandler MYSQL = new MysqlClassHelperHandler();
    private static final AbstractClassHelperSubmitHandler ORACLE = new OracleClassHelperHandler();
    private static final AbstractClassHelperSubmitHandler NORMAL = new NormalClassHelperHandler();

    public static AbstractClassHelperSubmitHandler getHandler(String driverName) {
        return EntityHandlers.byDriver(driverName, MYSQL, ORACLE, NORMAL);
    }
}
