/*
 * Exercises the remote workspace client against a RemoteDesignServer that serves the objects of a
 * module tree started here. Class setup checks a workspace in to a temp folder, supplies the local
 * WorkResource, starts the tree from remote-design-server.xml, then starts the shared server on a
 * free port. Class teardown stops these in reverse order. Two tests connect through
 * FineWorkspaceConnector: one expects a licence refusal and one an authentication refusal. The
 * third builds a client on an HTTP channel, reads a file and the heartbeat through its pool, then
 * expects a LostConnect event once its own server stops.
 */
package com.fr.workspace.engine.client;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.license.exception.RegistEditionException;
import com.fr.module.Module;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.workspace.Workspace;
import com.fr.workspace.WorkspaceEvent;
import com.fr.workspace.connect.AuthException;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.engine.base.FineObjectPool;
import com.fr.workspace.engine.channel.http.HttpWorkspaceChannel;
import com.fr.workspace.engine.channel.http.WorkspaceHttpConnector;
import com.fr.workspace.engine.client.heartbeart.FineWorkspaceHeartbeat;
import com.fr.workspace.engine.client.heartbeart.WorkspaceHeartbeat;
import com.fr.workspace.engine.resource.FineWorkResource;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import com.fr.workspace.server.RemoteDesignServer;
import com.fr.workspace.simple.SimpleWork;
import com.fr.general.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A remote workspace client against the stand-in of the remote design server, which serves the
 * objects of the module tree started here.
 */
public class FineWorkspaceConnectorTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Module root;
    private static RemoteDesignServer server;
    private static String url;

    @BeforeClass
    public static void setUp() throws Exception {
        SimpleWork.checkIn(folder.getRoot().getPath());
        SimpleWork.supply(WorkResource.class, FineWorkResource.getInstance());
        root = FineModuleParser.parse("/com/fr/workspace/server/remote-design-server.xml");
        root.start();
        // The password holds a space and an &. The next test passes it unchanged and gets past
        // authentication, so the connector must carry both characters intact.
        server = new RemoteDesignServer("admin", "p@ss w&rd");
        // start(0) returns the bound port, which gives every test its base URL.
        url = "http://127.0.0.1:" + server.start(0);
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
        root.stop();
        SimpleWork.checkOut();
    }

    @Test
    public void userWithATokenIsRefusedByTheServersLicence() throws Exception {
        try {
            // The right password passes authentication, so the failure expected here comes from
            // the licence check rather than AuthException.
            FineWorkspaceConnector.getInstance().connect(new WorkspaceConnectionInfo(url, "admin", "p@ss w&rd", null, null));
            fail();
        } catch (RegistEditionException expected) {
        }
    }

    @Test
    public void wrongPasswordGetsNoToken() throws Exception {
        try {
            // A shortened password is refused at authentication with AuthException.
            FineWorkspaceConnector.getInstance().connect(new WorkspaceConnectionInfo(url, "admin", "p@ss", null, null));
            fail();
        } catch (AuthException expected) {
        }
    }

    /**
     * The client's proxies reach the server's objects through the channel; once the server is
     * gone, the third failed beat reports the lost connection.
     */
    @Test
    public void clientCallsTheServersObjectsAndReportsALostHeartbeat() throws Exception {
        // Adds a heartbeat with interval 50 to the pool before the client is built. The client
        // later reads the same interval back through its proxy.
        FineObjectPool.getInstance().add(WorkspaceHeartbeat.class, WorkRPCType.Simple, new FineWorkspaceHeartbeat() {
            @Override
            public int getInterval() {
                return 50;
            }
        });
        // Written through the local resource of the checked-in folder. The client reads the file
        // back remotely.
        FineWorkResource.getInstance().write("reportlets/a.cpt", new byte[]{1, 2});
        final CountDownLatch lost = new CountDownLatch(1);
        Listener<Workspace> listener = new Listener<Workspace>() {
            @Override
            public void on(Event event, Workspace workspace) {
                lost.countDown();
            }
        };
        EventDispatcher.listen(WorkspaceEvent.LostConnect, listener);
        // This test gets a server of its own, so stopping it to cause the lost connection leaves
        // the shared server running for other tests.
        RemoteDesignServer lostServer = new RemoteDesignServer("admin", "admin");
        String lostUrl = "http://127.0.0.1:" + lostServer.start(0);
        // Built directly on an HTTP channel to lostServer rather than through
        // FineWorkspaceConnector.
        FineWorkspaceClient client = new FineWorkspaceClient(
                new HttpWorkspaceChannel(new WorkspaceHttpConnector(lostUrl, null, null, 20), new WorkspaceConnection()));
        try {
            WorkResource resource = client.getPool().get(WorkResource.class);
            assertArrayEquals(new byte[]{1, 2}, IOUtils.inputStream2Bytes(resource.openStream("reportlets/a.cpt")));
            assertEquals(50, client.getPool().get(WorkspaceHeartbeat.class).getInterval());
            // While the server answers, the latch must stay at 1 for 300 ms. await returning false
            // is the passing case.
            assertTrue("beats that reach the server lose nothing", !lost.await(300, TimeUnit.MILLISECONDS));

            lostServer.stop();
            // After the server stops, the LostConnect listener is expected to count down within 5
            // seconds.
            assertTrue(lost.await(5, TimeUnit.SECONDS));
        } finally {
            // The listener is removed and the client closed even when an assertion fails, so
            // neither outlives the test.
            EventDispatcher.stopListen(listener);
            client.close();
        }
    }
}
