/*
 * Exercises DAOSession queries against an in-memory HSQLDB holding two entity tables. setUp
 * registers both entities before init and writes four FunctionMessage rows and one
 * TemplateSQLMessage in a committed transaction. It then leaves a fresh session open for the test,
 * which tearDown closes before destroying the context. The tests cover counting, single and
 * projected lookups, combined restrictions, a subquery, removal inside a transaction, and how an
 * empty func value is stored.
 */
package com.fr.stable.db.session;

import com.fr.log.message.FunctionMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.third.org.hibernate.jdbc.Work;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static com.fr.stable.query.restriction.RestrictionFactory.eq;
import static com.fr.stable.query.restriction.RestrictionFactory.gt;
import static com.fr.stable.query.restriction.RestrictionFactory.in;
import static com.fr.stable.query.restriction.RestrictionFactory.like;
import static com.fr.stable.query.restriction.RestrictionFactory.neq;
import static com.fr.stable.query.restriction.RestrictionFactory.not;
import static com.fr.stable.query.restriction.RestrictionFactory.notInQuery;
import static com.fr.stable.query.restriction.RestrictionFactory.or;
import static com.fr.stable.query.restriction.RestrictionFactory.startWith;
import static org.junit.Assert.assertEquals;

public class DAOSessionStoreTest {

    private DBContext context;
    private DAOSessionStore store;
    private DAOSession dao;

    @Before
    public void setUp() throws Exception {
        context = DBContext.create();
        // Added before init, so both tables exist when the rows below are written.
        context.addEntityClass(FunctionMessage.class);
        context.addEntityClass(TemplateSQLMessage.class);
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:session;shutdown=true")
                .username("sa").password(""));
        store = new DAOSessionStore(context);
        dao = store.getDAOSession();
        store.openSession();
        store.beginTransaction();
        // Four names, one of them empty, so the counts below start from 4.
        for (String func : Arrays.asList("SUM", "COUNT", "CONCATENATE", "")) {
            dao.persist(FunctionMessage.build(func));
        }
        // The only TemplateSQLMessage; the sqlTime restriction in the first test matches it.
        dao.persist(TemplateSQLMessage.build("e1", "COUNT", 5, 7, 2));
        store.commitTransaction();
        // Reopening means the tests read through a session other than the one that wrote the rows.
        store.closeSession();
        store.openSession();
    }

    @After
    public void tearDown() {
        store.closeSession();
        context.destroy();
    }

    @Test
    public void savedQueriedCountedDeleted() throws Exception {
        // A null condition applies no restriction, so all four rows are counted, the empty one
        // included.
        assertEquals(4, dao.count(null, FunctionMessage.class));
        assertEquals("SUM", dao.findOne(query().addRestriction(eq("func", "SUM")), FunctionMessage.class).getFunc());
        // (starts with CO or in {SUM}) and not like %CAT%: COUNT and SUM
        QueryCondition condition = query().addRestriction(or(startWith("func", "CO"), in("func", Collections.singleton("SUM"))))
                .addRestriction(not(like("func", "CAT")));
        // CONCATENATE starts with CO but is still removed by like with a plain CAT, so like
        // matches the text anywhere in the value; that leaves COUNT and SUM, a total of 2.
        DataList<FunctionMessage> found = dao.findWithTotalCount(condition, FunctionMessage.class);
        assertEquals(2, found.getTotalCount());
        // findInProjection returns only the func values of the matches; sets compare them
        // regardless of row order.
        assertEquals(new HashSet<Object>(Arrays.asList("COUNT", "SUM")),
                new HashSet<Object>(dao.findInProjection(condition, FunctionMessage.class, "func")));
        // the data source of the slow SQL names COUNT, so three are left
        QueryCondition slow = query().addRestriction(gt("sqlTime", 4L));
        // notInQuery drops every func equal to a dsName of a slow record, so of the four rows only
        // COUNT goes, leaving 3.
        assertEquals(3, dao.count(query().addRestriction(notInQuery("func", new SubQuery(TemplateSQLMessage.class, "dsName", slow))), FunctionMessage.class));

        store.beginTransaction();
        // Removal runs inside a transaction; neq removes every row but SUM, the empty-name row
        // included, as the projection afterwards shows.
        dao.remove(query().addRestriction(neq("func", "SUM")), FunctionMessage.class);
        store.commitTransaction();
        assertEquals(Collections.singletonList("SUM"), dao.findInProjection(null, FunctionMessage.class, "func"));
    }

    @Test
    public void emptyStringStoredAsMarkerAndReadBack() throws Exception {
        // eq with an empty value finds the row, and both the entity and the projection give back
        // the empty string rather than what the column holds.
        FunctionMessage empty = dao.findOne(query().addRestriction(eq("func", "")), FunctionMessage.class);
        assertEquals("", empty.getFunc());
        assertEquals(Collections.singletonList(""), dao.findInProjection(query().addRestriction(eq("func", "")), FunctionMessage.class, "func"));
        final String id = empty.getId();
        final String[] stored = new String[1];
        // A separate DBSession reads the column through plain JDBC, so the value is seen exactly
        // as the database holds it.
        DBSession session = context.openSession();
        session.doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement("select func from fine_record_func where id = ?");
                ps.setString(1, id);
                ResultSet rs = ps.executeQuery();
                rs.next();
                stored[0] = rs.getString(1);
                ps.close();
            }
        });
        session.closeSession();
        // The column holds this marker text in place of the empty value.
        assertEquals("__Empty;String__", stored[0]);
    }

    /**
     * A fresh condition for every query, so the restrictions of one query never carry into
     * another.
     */
    private static QueryCondition query() {
        return QueryFactory.create();
    }
}
