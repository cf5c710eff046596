/*
 * Writes class-name helpers to MySQL with one multi-row insert. The placeholders are built to
 * match the collection size, and then each helper's id and class name are bound.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.ClassHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

public class MysqlClassHelperHandler extends AbstractClassHelperSubmitHandler {
    @Override
    public void process(Connection connection, Collection<ClassHelper> classHelpers) throws SQLException {
        StringBuilder builder = new StringBuilder("insert into ").append("fine_conf_classname").append(" values ");
        int total = classHelpers.size();
        // Returning before the statement is built means an empty collection never sends an insert
        // with no value groups.
        if (total == 0) {
            return;
        }
        // Commas go only between groups, so three helpers give (?,?),(?,?),(?,?), which is six
        // parameters.
        for (int i = 0; i < total; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("(?,?)");
        }
        PreparedStatement st = connection.prepareStatement(builder.toString());
        // JDBC parameters start at 1 and advance by two per helper, so helper k binds to positions
        // 2k-1 and 2k in iteration order.
        int index = 1;
        for (ClassHelper helper : classHelpers) {
            // preHandle runs before binding, so the id and class name read afterwards are what get
            // written.
            preHandle(helper);
            st.setString(index++, helper.getId());
            st.setString(index++, helper.getClassName());
        }
        st.execute();
    }

    @Override
    protected void preHandle(ClassHelper helper) {
    	super.preHandle(helper);
    }
}
