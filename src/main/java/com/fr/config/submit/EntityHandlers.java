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
        String name = StringUtils.isEmpty(driverName) ? StringUtils.EMPTY : driverName.toLowerCase(Locale.ENGLISH);
        if (name.contains("mysql") || name.contains("mariadb")) {
            return MYSQL;
        }
        if (name.contains("oracle")) {
            return ORACLE;
        }
        return NORMAL;
    }
}
