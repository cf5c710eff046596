/*
 * Opens a pooled JDBC connection to the fixed SWIFT_URL through the Swift driver class. The driver
 * and URL go into a DBOption. A DBCP pool is set to one initial and at most five active
 * connections with a maxWait of 30000, and ConnectionFactory creates the connection. Any failure
 * is rethrown unchecked as RuntimeException.
 */
package com.fr.analysis.cloud.data;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionFactory;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.stable.db.option.DBOption;

public class SwiftConnection {
    private static final String SWIFT_DRIVER = "com.fr.swift.jdbc.Driver";
    private static final String SWIFT_URL = "jdbc:swift:emb://localhost/DECISION_LOG";

    public static Connection createConnect() {
        try {
            DBOption option = new DBOption().driverClass(SWIFT_DRIVER)
                    .url(SWIFT_URL);
            DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
            attr.setInitialSize(1);
            attr.setMaxActive(5);
            attr.setMaxWait(30000);
            return ConnectionFactory.createDatabase(option.getDriverClass(),
                    option.getUrl(), option.getUsername(),
                    option.getPassword(), attr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
