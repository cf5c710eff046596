/*
 * Checks that a WorkspaceProxyPool proxy turns a method call into bytes sent over a
 * WorkspaceChannel, and rebuilds either the result or the thrown exception from the reply. The
 * loopback channel deserializes the Invocation, runs it on a local object and serializes a
 * FineResult back, so no server is needed. setUp starts the serialization module tree before
 * checking a workspace in to a temp folder. tearDown undoes the two steps in reverse order.
 */
package com.fr.workspace.engine.rpc;

import com.fr.file.filetree.FileNode;
import com.fr.file.filetree.FileNodes;
import com.fr.file.filetree.LocalFileNodes;
import com.fr.module.Module;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;
import com.fr.rpc.serialization.InvocationSerializer;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.serialization.SerializerHelper;
import com.fr.workspace.WorkContext;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class WorkspaceProxyPoolTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Module root;

    @Before
    public void setUp() {
        root = FineModuleParser.parse("/com/fr/serialization/serialization.xml");
        root.start();
        SimpleWork.checkIn(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        SimpleWork.checkOut();
        root.stop();
    }

    @Test
    public void proxyCallsTheServersObjectThroughTheChannel() throws Exception {
        // Written through the checked-in workspace's resource, so LocalFileNodes finds the file in
        // the temp folder.
        WorkContext.getWorkResource().write("reportlets/a.cpt", new byte[]{1});
        WorkspaceProxyPool pool = new WorkspaceProxyPool(loopback(new LocalFileNodes()));

        FileNode[] nodes = pool.get(FileNodes.class).list("reportlets");
        // The node array came back through serialization, and its toString shows the path relative
        // to the workspace.
        assertEquals("[reportlets/a.cpt]", Arrays.toString(nodes));

        // A FileNodes whose list always throws, used to check that the exception crosses the
        // channel.
        FileNodes refusing = new FileNodes() {
            @Override
            public FileNode[] list(String path) {
                throw new IllegalStateException("refused " + path);
            }
        };
        try {
            new WorkspaceProxyPool(loopback(refusing)).get(FileNodes.class).list("a");
            fail();
        } catch (IllegalStateException expected) {
            // The proxy rethrows the exception thrown by the target with its type and message, not
            // wrapped in another exception.
            assertEquals("refused a", expected.getMessage());
        }
    }

    /**
     * A channel whose far end runs the call on the given object, as the server does.
     */
    private static WorkspaceChannel loopback(final Object target) {
        // Each send decodes, runs and encodes within one call on the caller's thread.
        return new WorkspaceChannel() {
            @Override
            public WorkspaceConnection getConnection() {
                return new WorkspaceConnection();
            }

            @Override
            public boolean testConnection() {
                return true;
            }

            @Override
            public byte[] send(byte[] bytes) {
                try {
                    Invocation invocation = SerializerHelper.deserialize(bytes, InvocationSerializer.getDefault());
                    FineResult result = new FineResult();
                    // Reflection wraps whatever the target throws in InvocationTargetException.
                    // Its cause is stored so the client sees the original exception.
                    try {
                        result.setResult(invocation.getMethod().invoke(target, invocation.getParams()));
                    } catch (InvocationTargetException e) {
                        result.setException(e.getCause());
                    }
                    return SerializerHelper.serialize((Result) result, ResultSerializer.getDefault());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void close() {
            }
        };
    }
}
