/*
 * Checks that configuration values persist through an in-memory HSQLDB database. Each test gets a
 * new context and a started configuration activator. It changes values directly or inside
 * Configurations.update or modify, then often stops and starts the activator so that values are
 * read again from the stored entities. The test configuration classes declare one holder of each
 * kind from Holders and XmlHolders, with Item and XItem as the stored objects. Other tests cover
 * rollback callbacks, nested transactions and edit events, encoded passwords, function
 * definitions, passport logout, and root administrator checks made through proxy servlet objects.
 */
package com.fr.config;

import com.fr.base.passport.FinePassportManager;
import com.fr.config.activator.ConfigurationActivator;
import com.fr.config.dao.DaoContext;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.config.holder.impl.xml.XmlMapConf;
import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.ValueWriter;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.file.FunctionConfig;
import com.fr.file.FunctionManager;
import com.fr.privilege.PrivilegeConfig;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.CommonCodeUtils;
import com.fr.stable.db.DBContext;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.transaction.CallBackAdaptor;
import com.fr.transaction.ConfigException;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.transaction.WorkerCallBack;
import com.fr.transaction.WorkerFacade;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConfigStoreTest {

    private DBContext context;
    private ConfigurationActivator activator;

    @Before
    public void setUp() {
        context = DBContext.create();
        // Registers the entity classes that store configuration values, then opens the database.
        context.addEntityClass(Entity.class);
        context.addEntityClass(XmlEntity.class);
        context.addEntityClass(ClassHelper.class);
        // With shutdown=true, HSQLDB drops the in-memory database when its last connection closes,
        // so context.destroy in tearDown leaves the next test an empty store.
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:config;shutdown=true")
                .username("sa").password(""));
        // Published globally before the activator starts; tearDown undoes this in reverse order.
        BaseDBEnv.setDBContext(context);
        activator = new ConfigurationActivator();
        activator.start();
    }

    @After
    public void tearDown() {
        // Stopped before the context is cleared and destroyed, reversing the order of setUp.
        activator.stop();
        BaseDBEnv.setDBContext(null);
        context.destroy();
    }

    @Test
    public void everyHolderKindSurvivesRestart() {
        // Both are kept for the ordered map, where z is put before y.
        final Item first = new Item("one");
        final Item second = new Item("two");
        // Every holder is written inside one transaction on TestConfig.
        Configurations.update(new WorkerAdaptor(TestConfig.class) {
            @Override
            public void run() {
                TestConfig config = ConfigContext.getConfigInstance(TestConfig.class);
                config.name.set("saved");
                config.count.set(7);
                config.item.set(new Item("obj"));
                config.tags.set(Arrays.asList("a", "b"));
                config.attrs.put("k", "v");
                config.items.put("z", first);
                config.items.put("y", second);
                config.list.add(new Item("elem"));
                config.xml.set(new XItem("xml"));
                config.xmlList.add(new XItem("xl"));
                config.xmlMap.put("m", new XItem("xm"));
            }
        });
        // The restart makes the reads below come from stored values rather than from the instance
        // changed above.
        activator.stop();
        activator.start();
        TestConfig config = ConfigContext.getConfigInstance(TestConfig.class);
        assertEquals("saved", config.name.get());
        assertEquals(Integer.valueOf(7), config.count.get());
        assertEquals("obj", config.item.get().value.get());
        assertEquals(Arrays.asList("a", "b"), new ArrayList<String>(config.tags.get()));
        assertEquals(Collections.singletonMap("k", "v"), new HashMap<String, String>(config.attrs.get()));
        // The map was built on a LinkedHashMap, and its keys come back in insertion order z, y
        // rather than sorted.
        assertEquals(Arrays.asList("z", "y"), new ArrayList<String>(config.items.get().keySet()));
        // get(1) reads by position: index 1 is the second put, y, which holds two.
        assertEquals("two", ((Item) config.items.get(1)).value.get());
        assertEquals("elem", ((Item) config.list.get().iterator().next()).value.get());
        assertEquals("xml", config.xml.get().text);
        assertEquals("xl", ((XItem) config.xmlList.get().iterator().next()).text);
        assertEquals("xm", ((XItem) config.xmlMap.get().get("m")).text);
    }

    @Test
    public void aCloneHoldsTheValueStoredLast() throws Exception {
        Configurations.update(new WorkerAdaptor(TestConfig.class) {
            @Override
            public void run() {
                // none starts as null in TestConfig, so this is its first stored value.
                ConfigContext.getConfigInstance(TestConfig.class).none.set(new Item("x"));
            }
        });
        TestConfig config = ConfigContext.getConfigInstance(TestConfig.class);
        assertEquals("x", config.none.get().value.get());
        Configurations.update(new WorkerAdaptor(TestConfig.class) {
            @Override
            public void run() {
                ConfigContext.getConfigInstance(TestConfig.class).none.set(null);
            }
        });
        // config was fetched before null was stored, and a clone taken now must hold null rather
        // than the earlier Item x.
        assertNull(((Conf<Item>) config.none.clone()).get());
    }

    @Test
    public void serializableValuesAreWrittenAsDistinctText() {
        ValueWriter writer = ValueWriter.get(Serializable.class);
        // 128 and 129 are adjacent values, so the same text for both would lose one of them.
        assertNotEquals(writer.writeObject(128), writer.writeObject(129));
    }

    @Test
    public void valueSetOutsideATransactionIsStored() {
        // No update wraps this set, yet the value must reach the store and survive the restart.
        ConfigContext.getConfigInstance(TestConfig.class).name.set("direct");
        activator.stop();
        activator.start();
        assertEquals("direct", ConfigContext.getConfigInstance(TestConfig.class).name.get());
    }

    @Test
    public void emailPasswordIsStoredEncoded() {
        EmailServerConfig.getInstance().setPassword("secret");
        activator.stop();
        activator.start();
        assertEquals("secret", ConfigContext.getConfigInstance(EmailServerConfig.class).getPassword());
        // Reads the raw entity by its key, made of the class name, a dot and the field name,
        // bypassing the getter's decoding.
        String stored = DaoContext.getEntityDao().select("EmailServerConfig.password").getValue();
        // The stored text is non-empty and does not contain the plain password, while the getter
        // above still returns it decoded.
        assertTrue(stored.length() > 0 && !stored.contains("secret"));
    }

    @Test
    public void functionManagerKeepsFunctionDefsInOrder() {
        Configurations.update(new WorkerAdaptor(FunctionConfig.class) {
            @Override
            public void run() {
                FunctionManager manager = FunctionManager.getInstance();
                manager.addFunctionDef(functionDef("FIRST", "a.First"));
                manager.addFunctionDef(functionDef("SECOND", "a.Second"));
                manager.addFunctionDef(functionDef("THIRD", "a.Third"));
                // Removes index 0, FIRST, so SECOND and THIRD shift to indices 0 and 1, and that
                // order must survive the restart.
                manager.removeFunctionDef(0);
            }
        });
        activator.stop();
        activator.start();
        FunctionManager manager = FunctionManager.getInstance();
        assertEquals(2, manager.getFunctionDefCount());
        assertEquals("SECOND", manager.getFunctionDef(0).getName());
        assertEquals("a.Third", manager.getFunctionDef(1).getClassName());
    }

    private static FunctionDef functionDef(String name, String className) {
        FunctionDef def = new FunctionDef();
        def.setName(name);
        def.setClassName(className);
        return def;
    }

    @Test
    public void passportLogoutClearsAccountAndKeys() {
        Configurations.update(new WorkerAdaptor(MarketConfig.class) {
            @Override
            public void run() {
                MarketConfig.getInstance().setBbsUsername("user");
                MarketConfig.getInstance().setBbsUid(5);
                MarketConfig.getInstance().setSmsAppKey("key");
                MarketConfig.getInstance().setSmsAppSecret("secret");
            }
        });
        // The passport counts as available once the account fields above are committed.
        assertTrue(MarketConfig.getInstance().isFinePassportAvailable());
        // logout runs outside any update, and its changes must still reach the store before the
        // restart.
        FinePassportManager.getInstance().logout();
        activator.stop();
        activator.start();
        MarketConfig config = ConfigContext.getConfigInstance(MarketConfig.class);
        // After logout, both the passport check and the SMS token check are false.
        assertFalse(config.isFinePassportAvailable());
        assertFalse(config.isSMSTokenAvailable());
    }

    @Test
    public void failedUpdateRollsBackAndRevalidates() {
        // Fetched once; every later check reads this same instance.
        final TestConfig config = ConfigContext.getConfigInstance(TestConfig.class);
        Configurations.update(new WorkerAdaptor(TestConfig.class) {
            @Override
            public void run() {
                config.name.set("kept");
            }
        });
        assertEquals("kept", config.name.get());
        final List<String> calls = new ArrayList<String>();
        try {
            // modify takes a WorkerFacade, which supplies callbacks as well as the work. This
            // worker throws after two writes.
            Configurations.modify(new Facade() {
                @Override
                public void run() {
                    config.name.set("lost");
                    config.attrs.put("k", "lost");
                    throw new IllegalStateException("fail");
                }

                @Override
                public List<WorkerCallBack> getCallBacks() {
                    return Collections.<WorkerCallBack>singletonList(new CallBackAdaptor() {
                        @Override
                        public void afterRollback() {
                            calls.add("rollback");
                        }
                    });
                }
            });
            // Reached only if modify returns normally; a failing worker must surface as
            // ConfigException.
            fail();
        } catch (ConfigException e) {
            // The worker's exception is kept as the cause.
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        // afterRollback ran exactly once.
        assertEquals(Collections.singletonList("rollback"), calls);
        assertEquals("kept", config.name.get());
        // The failed put was not kept, so attrs is still its empty default.
        assertTrue(config.attrs.get().isEmpty());
    }

    @Test
    public void nestedUpdateJoinsTheOuterTransaction() {
        final List<Class> edited = new ArrayList<Class>();
        Listener<Class<? extends Configuration>> listener = new Listener<Class<? extends Configuration>>() {
            @Override
            public void on(Event event, Class<? extends Configuration> param) {
                edited.add(param);
            }
        };
        // Each AFTER_EDIT event carries the configuration class that was edited.
        EventDispatcher.listen(ConfigEvent.AFTER_EDIT, listener);
        try {
            Configurations.update(new WorkerAdaptor(TestConfig.class) {
                @Override
                public void run() {
                    Configurations.update(new WorkerAdaptor(OtherConfig.class) {
                        @Override
                        public void run() {
                            ConfigContext.getConfigInstance(OtherConfig.class).flag.set(true);
                        }
                    });
                    // The inner update has returned but no event has fired yet, so it joined the
                    // outer transaction instead of committing on its own.
                    assertTrue(edited.isEmpty());
                    ConfigContext.getConfigInstance(TestConfig.class).count.set(3);
                }
            });
        } finally {
            // Removed in finally so the listener cannot reach other tests, even if update throws.
            EventDispatcher.stopListen(listener);
        }
        // Both events arrive after the outer commit, one per edited class; only OtherConfig is
        // checked by name.
        assertEquals(2, edited.size());
        assertTrue(edited.contains(OtherConfig.class));
        assertEquals(Boolean.TRUE, ConfigContext.getConfigInstance(OtherConfig.class).flag.get());
        assertEquals(Integer.valueOf(3), ConfigContext.getConfigInstance(TestConfig.class).count.get());
    }

    @Test
    public void rootAdministratorIsKeptCheckedAndLoggedOut() {
        // A name written as Unicode escapes.
        final String name = "\u7ba1\u7406\u5458";
        Configurations.update(new WorkerAdaptor(PrivilegeConfig.class) {
            @Override
            public void run() {
                PrivilegeManager.getInstance().setRootManagerName(name);
                PrivilegeManager.getInstance().setRootManagerPassword("pw");
                PrivilegeManager.getInstance().setRootManagerEmail("root@localhost");
            }
        });
        activator.stop();
        activator.start();
        PrivilegeManager manager = PrivilegeManager.getInstance();
        assertEquals(name, manager.getRootManagerName());
        assertEquals("pw", manager.getRootManagerPassword());
        assertEquals("root@localhost", manager.getRootManagerEmail());
        // request(name, null) places the name in the session under fine_username.
        assertTrue(PrivilegeManager.checkIsRoot(request(name, null), null));
        assertFalse(PrivilegeManager.checkIsRoot(request("guest", null), null));
        // the name counts only in the signed-in session, not as a parameter
        assertFalse(PrivilegeManager.checkIsRoot(request(null, CommonCodeUtils.cjkEncode(name)), null));

        final Map<String, String> cookies = new HashMap<String, String>();
        final List<String> sessionCalls = new ArrayList<String>();
        // The session proxy records the name of each method called on it; the response proxy
        // stores each cookie passed to it, keyed by cookie name.
        PrivilegeManager.logout2SessionInfo(proxy(HttpSession.class, (p, m, a) -> {
            sessionCalls.add(m.getName());
            return null;
        }), proxy(HttpServletResponse.class, (p, m, a) -> {
            cookies.put(((Cookie) a[0]).getName(), ((Cookie) a[0]).getValue());
            return null;
        }));
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("isAutoLogin", "false");
        expected.put("isDefaultUser", "false");
        expected.put("FRPassword", "");
        expected.put("FRUsername", "");
        // Logout sets four cookies: both flags to false and both credentials to empty.
        assertEquals(expected, cookies);
        // The session receives a single call, invalidate.
        assertEquals(Collections.singletonList("invalidate"), sessionCalls);
    }

    /**
     * The session answers getAttribute("fine_username") with sessionUser, and the request answers
     * getParameter("fine_username") with parameterUser. A null sessionUser makes getSession return
     * null.
     */
    private static HttpServletRequest request(final String sessionUser, final String parameterUser) {
        final HttpSession session = sessionUser == null ? null : proxy(HttpSession.class,
                (p, m, a) -> "getAttribute".equals(m.getName()) && "fine_username".equals(a[0]) ? sessionUser : null);
        // Every other method returns null; a proxy that returns null from a method with a
        // primitive return type throws NullPointerException.
        return proxy(HttpServletRequest.class, (p, m, a) -> "getSession".equals(m.getName()) ? session
                : "getParameter".equals(m.getName()) && "fine_username".equals(a[0]) ? parameterUser : null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // A JDK dynamic proxy, so type must be an interface.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    /**
     * Joins the TestConfig binding of WorkerAdaptor with WorkerFacade so modify can take it;
     * subclasses supply run and getCallBacks.
     */
    private abstract static class Facade extends WorkerAdaptor implements WorkerFacade {
        Facade() {
            super(TestConfig.class);
        }
    }

    /**
     * Each field uses a different holder kind, and the first argument is its value until something
     * is stored.
     */
    public static class TestConfig extends DefaultConfiguration {
        private Conf<String> name = Holders.simple("none");
        private Conf<Integer> count = Holders.simple(1);
        private Conf<Item> item = Holders.obj(new Item(), Item.class);
        private Conf<Item> none = Holders.obj(null, Item.class);
        private ColConf<Collection<String>> tags = Holders.collection(new ArrayList<String>(), String.class);
        private MapConf<Map<String, String>> attrs = Holders.map(new HashMap<String, String>(), String.class, String.class);
        /**
         * The LinkedHashMap default keeps insertion order, which everyHolderKindSurvivesRestart
         * checks.
         */
        private ObjectMapConf<Map<String, Item>> items = Holders.objMap(new LinkedHashMap<String, Item>(), String.class, Item.class, true);
        private ObjectColConf<Collection<Item>> list = Holders.objCollection(new ArrayList<Item>(), Item.class);
        private Conf<XItem> xml = XmlHolders.obj(new XItem(), XItem.class);
        private XmlColConf<Collection<XItem>> xmlList = XmlHolders.collection(new ArrayList<XItem>(), XItem.class);
        private XmlMapConf<Map<String, XItem>> xmlMap = XmlHolders.map(new HashMap<String, XItem>(), String.class, XItem.class);
    }

    public static class OtherConfig extends DefaultConfiguration {
        private Conf<Boolean> flag = Holders.simple(false);
    }

    /**
     * A stored value object whose own field is a holder.
     */
    public static class Item extends UniqueKey {
        private Conf<String> value = Holders.simple("");

        public Item() {
        }

        Item(String value) {
            this.value.set(value);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // super.clone copies references, so the holder is replaced with its own clone;
            // otherwise the copy and the original would share one holder.
            Item item = (Item) super.clone();
            item.value = (Conf<String>) value.clone();
            return item;
        }
    }

    public static class XItem extends UniqueKey implements XMLable {
        private String text = "";

        public XItem() {
        }

        XItem(String text) {
            this.text = text;
        }

        @Override
        public void readXML(XMLableReader reader) {
            // Acts only on attribute events and takes text from the X element written below, with
            // empty as the default.
            if (reader.isAttr()) {
                text = reader.getAttrAsString("text", "");
            }
        }

        @Override
        public void writeXML(XMLPrintWriter writer) {
            // One X element carries the text as an attribute.
            writer.startTAG("X").attr("text", text).end();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
