/*
 * Starts a second JVM that serves a workspace over HTTP and points this JVM's WorkContext at it,
 * so the configuration tests run against that server's store. setUp launches Server with this
 * classpath, waits for its port line and keeps draining its output, then builds and starts the
 * client module tree over a RemoteWorkspace. tearDown closes the child's input, which makes it
 * shut down. The tests change beans here and read the server's rows through valuesOnServer to see
 * when edits arrive, and to check that a conflicting edit or a removed row does not survive there.
 */
package com.fr.config.dao.remote;

import com.fr.config.RemoteConfigEvent;
import com.fr.config.ServerPreferenceConfig;
import com.fr.config.dao.DataFetcher;
import com.fr.config.entity.Entity;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.event.EventDispatcher;
import com.fr.file.ConnectionConfig;
import com.fr.module.Module;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.transaction.ConfigException;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.http.HttpWorkspaceChannel;
import com.fr.workspace.engine.channel.http.WorkspaceHttpConnector;
import com.fr.workspace.engine.rpc.WorkspaceProxyPool;
import com.fr.workspace.server.RemoteDesignServer;
import com.fr.workspace.simple.SimpleWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A remote workspace's configuration against a server in another process: the stand-in of the
 * remote design server over that server's module tree and FineDB.
 */
public class RemoteConfigTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Process server;
    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        // The child runs the same java executable as this test, taken from java.home.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // stderr is merged into stdout so that one reader sees everything the child prints,
        // including the port line.
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Server.class.getName(),
                folder.getRoot().getPath()).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        // Skips whatever the child prints before its port; a null line means the output ended
        // without one.
        while (line != null && !line.startsWith("port=")) {
            line = out.readLine();
        }
        assertNotNull("the server did not start", line);
        // Keeps reading the child's output so that the child never blocks on a full pipe.
        Thread drain = new Thread() {
            @Override
            public void run() {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception ignored) {
                }
            }
        };
        drain.setDaemon(true);
        drain.start();

        // What follows port= is the number the server printed.
        String url = "http://127.0.0.1:" + line.substring("port=".length());
        WorkContext.switchTo(new RemoteWorkspace(new WorkspaceProxyPool(
                new HttpWorkspaceChannel(new WorkspaceHttpConnector(url, null, null, 20), new WorkspaceConnection()))));
        // Parsed and started after the switch, so the client tree is built while the remote
        // workspace is current.
        root = FineModuleParser.parse("/com/fr/config/dao/remote/remote-config-client.xml");
        root.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        root.stop();
        WorkContext.switchTo(null);
        // Closing the child's stdin makes its read return -1, which stops the server and exits the
        // process; waitFor then waits for that exit.
        server.getOutputStream().close();
        server.waitFor();
    }

    @Test
    public void editsStayHereUntilCommitThenReachTheServersFineDB() {
        assertTrue(ServerPreferenceConfig.getInstance().isSupportGzip());
        Configurations.update(new WorkerAdaptor(ServerPreferenceConfig.class) {
            @Override
            public void run() {
                ServerPreferenceConfig.getInstance().setServerAddress("http://server.address");
                assertEquals("http://server.address", ServerPreferenceConfig.getInstance().getServerAddress());
                // Inside the open update, the new address is visible here but is not yet among the
                // server's rows.
                assertFalse(valuesOnServer().contains("http://server.address"));
            }
        });
        // After the commit, the address has reached the server's rows.
        assertTrue(valuesOnServer().contains("http://server.address"));
    }

    @Test
    public void editOfANamespaceTheServerChangedMeanwhileIsDropped() {
        try {
            Configurations.update(new WorkerAdaptor(ServerPreferenceConfig.class) {
                @Override
                public void run() {
                    ServerPreferenceConfig.getInstance().setHyperlinkAddress("http://conflict");
                    // Firing EDIT for the bean's namespace during the update is expected to make
                    // the update fail with a ConfigException.
                    EventDispatcher.fire(RemoteConfigEvent.EDIT, "ServerPreferenceConfig");
                }
            });
            fail();
        } catch (ConfigException expected) {
        }
        // Neither side keeps the value: it is absent from the server's rows and from the bean
        // here.
        assertFalse(valuesOnServer().contains("http://conflict"));
        assertFalse("http://conflict".equals(ServerPreferenceConfig.getInstance().getHyperlinkAddress()));
    }

    @Test
    public void rowsRemovedHereAreGoneOnTheServerAfterTheCommit() {
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection("kept", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:kept", "sa", ""));
                ConnectionConfig.getInstance().addConnection("removed", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:removed", "sa", ""));
            }
        });
        // The first commit put the rows of both connections on the server.
        assertTrue(valuesOnServer("ConnectionConfig").contains("jdbc:hsqldb:mem:removed"));
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().removeConnection("removed");
            }
        });
        assertTrue(valuesOnServer("ConnectionConfig").contains("jdbc:hsqldb:mem:kept"));
        // After the commit of the removal, only the kept connection's URL remains among the
        // server's values.
        assertFalse(valuesOnServer("ConnectionConfig").contains("jdbc:hsqldb:mem:removed"));
    }

    private static List<String> valuesOnServer() {
        return valuesOnServer("ServerPreferenceConfig");
    }

    /**
     * The values the server's FineDB holds for the namespace, read through the server's fetcher.
     */
    private static List<String> valuesOnServer(String namespace) {
        List<String> values = new ArrayList<String>();
        // The fetcher comes from the current workspace, so under RemoteWorkspace it is obtained
        // through the proxy pool; only each entity's value is kept, not its key.
        for (Entity entity : WorkContext.getCurrent().get(DataFetcher.class).getConfig(Entity.class, namespace)) {
            values.add(entity.getValue());
        }
        return values;
    }

    /**
     * The server: its module tree in the workspace given as the argument, and the stand-in of the
     * remote design server over it; it prints its port and stops when its input ends.
     */
    public static class Server {

        public static void main(String[] args) throws Exception {
            // Uses the folder path that setUp passed as this process's workspace.
            SimpleWork.checkIn(args[0]);
            Module root = FineModuleParser.parse("/com/fr/workspace/server/remote-design-server.xml");
            root.start();
            RemoteDesignServer server = new RemoteDesignServer("admin", "admin");
            // This is the line the parent waits for; the value returned by start(0) is printed as
            // the port.
            System.out.println("port=" + server.start(0));
            // Blocks until the parent closes this process's input.
            while (System.in.read() != -1) {
            }
            server.stop();
            root.stop();
            // System.exit ends the process even if threads started by the tree or the server are
            // still alive.
            System.exit(0);
        }
    }

    /**
     * The designer's side of a remote workspace: its objects are the server's, reached through the
     * channel.
     */
    private static class RemoteWorkspace implements Workspace {

        private final WorkspaceProxyPool pool;

        RemoteWorkspace(WorkspaceProxyPool pool) {
            this.pool = pool;
        }

        @Override
        public String getPath() {
            return "remote";
        }

        @Override
        public String getDescription() {
            return "remote";
        }

        /**
         * Every lookup is answered by the proxy pool, which is how valuesOnServer reaches its
         * DataFetcher.
         */
        @Override
        public <T> T get(Class<T> type) {
            return pool.get(type);
        }

        @Override
        public void close() {
            // Closing the workspace closes the pool it was built on.
            pool.close();
        }

        @Override
        public boolean isWarDeploy() {
            return false;
        }

        /**
         * Reports the workspace as not local.
         */
        @Override
        public boolean isLocal() {
            return false;
        }

        @Override
        public boolean isRoot() {
            return false;
        }

        @Override
        public WorkspaceConnection getConnection() {
            // Returns a new connection object on each call.
            return new WorkspaceConnection();
        }
    }
}
