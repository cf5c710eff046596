package com.fr.stable.db;

import com.fr.log.message.FunctionMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DBContextTest {

    private DBContext context;
    private DAOSessionStore store;

    @Before
    public void setUp() {
        context = DBContext.create();
        context.addEntityClass(FunctionMessage.class);
        context.addEntityClass(TemplateSQLMessage.class);
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:dbcontext")
                .username("sa").password(""));
        store = new DAOSessionStore(context);
    }

    @After
    public void tearDown() {
        context.destroy();
    }

    @Test
    public void savedQueriedCountedDeleted() throws Exception {
        DAOSession dao = store.getDAOSession();
        store.openSession();
        store.beginTransaction();
        for (String f : Arrays.asList("SUM", "COUNT", "CONCATENATE", "")) {
            dao.persist(FunctionMessage.build(f));
        }
        dao.persist(TemplateSQLMessage.build("e1", "ds", 5, 7, 2));
        store.commitTransaction();
        store.closeSession();

        store.openSession();
        try {
            assertEquals(4, dao.count(null, FunctionMessage.class));
            assertEquals("SUM", dao.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("func", "SUM")), FunctionMessage.class).getFunc());
            assertEquals(1, dao.find(QueryFactory.create().addRestriction(RestrictionFactory.eq("func", "")), FunctionMessage.class).size());
            assertEquals("", dao.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("func", "")), FunctionMessage.class).getFunc());
            QueryCondition c = QueryFactory.create().addRestriction(RestrictionFactory.or(
                    RestrictionFactory.startWith("func", "CO"), RestrictionFactory.in("func", new HashSet<String>(Arrays.asList("SUM")))))
                    .addRestriction(RestrictionFactory.not(RestrictionFactory.like("func", "CAT")));
            DataList<FunctionMessage> list = dao.findWithTotalCount(c, FunctionMessage.class);
            assertEquals(2, list.getTotalCount());
            QueryCondition sub = QueryFactory.create().addRestriction(RestrictionFactory.gt("sqlTime", 4L));
            QueryCondition nq = QueryFactory.create().addRestriction(RestrictionFactory.notInQuery("func",
                    new SubQuery(TemplateSQLMessage.class, "dsName", sub)));
            assertEquals(4, dao.count(nq, FunctionMessage.class));
            List<Object> names = dao.findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.eq("func", "SUM")), FunctionMessage.class, "func");
            assertEquals(Arrays.<Object>asList("SUM"), names);
        } finally {
            store.closeSession();
        }
        store.openSession();
        store.beginTransaction();
        dao.remove(QueryFactory.create().addRestriction(RestrictionFactory.neq("func", "SUM")), FunctionMessage.class);
        store.commitTransaction();
        store.closeSession();
        store.openSession();
        assertEquals(1, dao.count(null, FunctionMessage.class));
        assertNull(dao.getById(null, FunctionMessage.class));
        store.closeSession();
    }
}
