/*
 * Sets up one node for the cluster tests. start prepares a workspace (a config directory, plus
 * db.properties when a URL is given), checks it in, registers a PING listener that records into
 * SEEN, and starts the named module tree. Mode turns on TCP clustering when the fine.test.cluster
 * property is true. Services contributes a ticket whose approach step builds two RPC proxies
 * around one local RecorderImpl, which the tests call through the static fields once the node has
 * joined. main runs the second node, answering one command per stdin line on stdout.
 */
package com.fr.cluster;

import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;
import com.fr.cluster.rpc.proxy.filter.BroadCast;
import com.fr.collection.utils.FineSharedCollections;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.extension.Prepare;
import com.fr.workspace.simple.SimpleWork;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One node of the cluster tests: a module tree (cluster-test.xml, cluster-nodes-test.xml) in its own workspace, plus a
 * service reached through the RPC proxy. Run as a main class it is the second node, driven line by
 * line through stdin.
 */
public class ClusterTestNode {

    /**
     * The event both tests fire. Every call to start adds a listener for it.
     */
    public static final Event<String> PING = new BaseEvent<String>();

    /**
     * Every call and event this node received, in order.
     */
    public static final List<String> SEEN = new CopyOnWriteArrayList<String>();

    /**
     * Both fields stay null until the ticket's approach runs, which happens only while joining a
     * cluster. They are never set in standalone mode.
     */
    static Recorder broadcast;
    static Recorder targeted;
    /**
     * One switcher shared by all targeted calls. setTarget picks the node id those calls go to.
     */
    static final RPCTargetSwitcher SWITCHER = new RPCTargetSwitcher();

    static Module start(File home, String dbUrl, String tree) throws Exception {
        // The config directory is created even without a database. If it already exists, mkdirs
        // simply returns false.
        new File(home, "config").mkdirs();
        if (dbUrl != null) {
            // The properties have user sa and an empty password. ISO-8859-1 is the encoding
            // java.util.Properties reads by default.
            String text = "hibernate.connection.driver_class=org.hsqldb.jdbcDriver\nhibernate.connection.url=" + dbUrl
                    + "\nhibernate.connection.username=sa\nhibernate.connection.password=\n";
            Files.write(new File(home, "config/db.properties").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        }
        SimpleWork.checkIn(home.getAbsolutePath());
        // The listener is added on every call, so a JVM that called start twice would record each
        // PING twice.
        EventDispatcher.listen(PING, new Listener<String>() {
            @Override
            public void on(Event event, String param) {
                SEEN.add("event:" + param);
            }
        });
        Module root = ModuleContext.parseRoot(tree);
        root.start();
        return root;
    }

    public interface Recorder {

        /**
         * AnnotationInvocationFilter looks for this annotation to run the call on every node. here
         * has none, so it runs only on the calling node when called through the broadcast proxy.
         */
        @BroadCast
        void everywhere(String value);

        void here(String value);
    }

    public static class RecorderImpl implements Recorder {

        @Override
        public void everywhere(String value) {
            SEEN.add("everywhere:" + value);
        }

        @Override
        public void here(String value) {
            SEEN.add("here:" + value);
        }
    }

    public static class SharedConfig extends DefaultConfiguration {

        /**
         * Defaults to "none". The test changes it on one node through Configurations.update and
         * reads it on the other.
         */
        public Conf<String> value = Holders.simple("none");

        public static SharedConfig getInstance() {
            return ConfigContext.getConfigInstance(SharedConfig.class);
        }

        @Override
        public String getNameSpace() {
            return "ClusterTestShared";
        }
    }

    /**
     * Turns the cluster on (TCP) when the system property asks for it.
     */
    public static class Mode extends Activator {

        @Override
        public void start() {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case. When the property is absent the node stays standalone.
            if (Boolean.getBoolean("fine.test.cluster")) {
                FineClusterConfig.getInstance().setCluster(true);
                FineClusterConfig.getInstance().setProtocol(ClusterConnectionProtocol.TCP);
            }
        }

        @Override
        public void stop() {
        }
    }

    /**
     * Contributes a ticket that builds the RPC proxies of the recorder when the node joins.
     */
    public static class Services extends Activator implements Prepare {

        @Override
        public void prepare() {
            // Registered under the cluster ticket key during prepare. Only approach does any work;
            // the other callbacks are left empty.
            addMutable(ClusterTicketKey.KEY, new ClusterTicketAdaptor() {
                // Both proxies wrap this one instance, so calls that run on this node all land in
                // the same SEEN.
                private final Recorder local = new RecorderImpl();

                @Override
                public void beforeJoin() {
                }

                @Override
                public void approach(ClusterToolKit toolKit) {
                    // The broadcast proxy decides where to run by the method's annotation, while
                    // the targeted proxy leaves that choice to SWITCHER.
                    broadcast = toolKit.getRPCProxyFactory().newBuilder(local)
                            .setInvokeFilter(new AnnotationInvocationFilter()).build();
                    targeted = toolKit.getRPCProxyFactory().newBuilder(local)
                            .setCustomInvokeStrategy(SWITCHER).build();
                }

                @Override
                public void catchUpWith(ClusterNode node) {
                }

                @Override
                public void afterJoin() {
                }

                @Override
                public void onLeft() {
                }
            });
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    /**
     * The second node: args are its workspace and the database URL.
     */
    public static void main(String[] args) throws Exception {
        Module root = start(new File(args[0]), args[1], "cluster-nodes-test.xml");
        // The lock is fetched once, before the loop, so lock and unlock act on the same object.
        // The parent gets its own lock under the same name.
        ClusterLock lock = ClusterBridge.getLockFactory().get("cluster-test");
        // The id is printed only after start has returned. The parent's setUp blocks on this line.
        System.out.println("id " + ClusterBridge.getView().getCurrent().getID());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Query commands print a prefixed answer and continue. lock, unlock and any unrecognised
        // line fall through to print "done".
        while ((line = in.readLine()) != null) {
            if ("lock".equals(line)) {
                lock.lock();
            } else if ("unlock".equals(line)) {
                lock.unlock();
            } else if ("seen".equals(line)) {
                System.out.println("seen " + SEEN);
                continue;
            } else if ("value".equals(line)) {
                System.out.println("value " + SharedConfig.getInstance().value.get());
                continue;
            } else if (line.startsWith("map ")) {
                // substring(4) drops "map " to leave the key. A missing key prints "map null".
                System.out.println("map " + FineSharedCollections.namedMap("cluster-test").get(line.substring(4)));
                continue;
            } else if (line.startsWith("read ")) {
                byte[] data = ResourceIOUtils.readBytes(line.substring(5));
                System.out.println("read " + (data == null ? null : new String(data, StandardCharsets.UTF_8)));
                continue;
            } else if ("quit".equals(line)) {
                root.stop();
                System.out.println("done");
                // Exits from inside the loop. If stdin ends instead, the loop finishes and main
                // returns without stopping the module tree.
                System.exit(0);
            }
            System.out.println("done");
        }
    }
}
