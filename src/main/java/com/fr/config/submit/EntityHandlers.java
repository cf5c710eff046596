/*
 * Maps a JDBC driver name to one of three shared entity submit handlers. byDriver holds the
 * matching rule, and ClassHelperHandlers passes its own handler set through the same rule.
 */
package com.fr.config.submit;

import com.fr.config.submit.hanlder.AbstractEntitySubmitHandler;
import com.fr.config.submit.hanlder.MysqlEntityHandler;
import com.fr.config.submit.hanlder.NormalEntityHandler;
import com.fr.config.submit.hanlder.OracleEntityHandler;
import com.fr.stable.StringUtils;

import java.util.Locale;

/**
 * 按 JDBC 驱动名选择提交方式
 */
public class EntityHandlers {

    private static final AbstractEntitySubmitHandler MYSQL = new MysqlEntityHandler();
    private static final AbstractEntitySubmitHandler ORACLE = new OracleEntityHandler();
    private static final AbstractEntitySubmitHandler NORMAL = new NormalEntityHandler();

    public static AbstractEntitySubmitHandler getHandler(String driverName) {
        return byDriver(driverName, MYSQL, ORACLE, NORMAL);
    }

    /**
     * 驱动名含 mysql 或 mariadb 的取 mysql 一项, 含 oracle 的取 oracle 一项, 其余取 normal 一项
     */
    static <T> T byDriver(String driverName, T mysql, T oracle, T normal) {
        // A null or empty name becomes empty and so falls through to normal. Lower-casing with a
        // fixed English locale makes the match case-insensitive without locale-specific letter
        // rules, so "Com.MySQL.Driver" still contains "mysql".
        String name = StringUtils.isEmpty(driverName) ? StringUtils.EMPTY : driverName.toLowerCase(Locale.ENGLISH);
        // The mysql test runs first, so a name containing both "mysql" and "oracle" gets the mysql
        // item.
        if (name.contains("mysql") || name.contains("mariadb")) {
            return mysql;
        }
        if (name.contains("oracle")) {
            return oracle;
        }
        return normal;
    }
}
