/*
 * Starts the websocket-test.xml module tree and drives its socket.io server with a real client.
 * Ports.start offers two ports, one held open, and the test expects the server to bind the free
 * one. Listeners.prepare contributes the connect, disconnect and greet listeners, and each one
 * records a line in SEEN. run then checks the connected session id, the Redis entry in cluster
 * mode, an event from the client, an event to the client and the disconnect. The static fields are
 * written by run before the tree is parsed, because the activators read them when the tree starts.
 */
package com.fr.web.socketio;

import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.extension.Prepare;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.socketio.AckRequest;
import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.listener.ConnectListener;
import com.fr.third.socketio.listener.DataListener;
import com.fr.third.socketio.listener.DisconnectListener;
import com.fr.web.WebSocketConfig;
import com.fr.workspace.simple.SimpleWork;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.fr.config.ConfigStoreRule.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WebSocketActivatorTest {

    /**
     * Set by run before the tree starts. Ports.start reads it to point the state server at Redis.
     */
    static boolean clustered;
    /**
     * Held open by run for the whole test, so the server cannot bind it.
     */
    static int busyPort;
    /**
     * Found free by opening and closing a socket. The test expects the server to end up on this
     * port.
     */
    static int freePort;
    /**
     * Filled by the server's listener threads and polled by the test. Its capacity is 10, and add
     * throws IllegalStateException once it is full.
     */
    static final BlockingQueue<String> SEEN = new ArrayBlockingQueue<String>(10);

    /**
     * Configures the ports before the web socket server starts: the first one is taken.
     */
    public static class Ports extends Activator {
        @Override
        public void start() {
            // Both ports are offered. The assertion in run shows the server skips busyPort and
            // binds freePort.
            WebSocketConfig.getInstance().setPort(busyPort, freePort);
            if (clustered) {
                set(StateServerConfig.getInstance(), "type", "redis");
                set(RedisConfig.getInstance(), "host", "127.0.0.1");
            }
        }

        @Override
        public void stop() {
        }
    }

    /**
     * A module to the right of the server that contributes its listeners.
     */
    public static class Listeners extends Activator implements Prepare {
        @Override
        public void prepare() {
            // Marks the client and records its session id. run reads this id back as that of the
            // single connected client.
            addMutable(ConnectKey.KEY, ConnectHolder.build(new ConnectListener() {
                @Override
                public void onConnect(SocketIOClient client) {
                    client.set("seen", "yes");
                    SEEN.add("connect " + client.getSessionId());
                }
            }));
            addMutable(DisconnectKey.KEY, DisconnectHolder.build(new DisconnectListener() {
                @Override
                public void onDisconnect(SocketIOClient client) {
                    SEEN.add("disconnect " + client.getSessionId());
                }
            }));
            // Listens for greet events that carry a String. run emits greet on the /system
            // namespace and expects this entry in SEEN.
            addMutable(EventKey.KEY, EventHolder.build("greet", String.class, new DataListener<String>() {
                @Override
                public void onData(SocketIOClient client, String data, AckRequest ackSender) {
                    SEEN.add("greet " + data);
                }
            }));
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    @Test
    public void serverTakesTheNextPortAndReachesItsClients() throws Exception {
        run(false);
    }

    /**
     * Starts the tree (one parse a JVM), has a client reach the server, and in cluster mode finds
     * what the server stores of it in Redis.
     */
    static void run(boolean clusterMode) throws Exception {
        clustered = clusterMode;
        SimpleWork.checkIn(Files.createTempDirectory("websocket").toFile().getAbsolutePath());
        // busy stays bound until the finally block, while probe is closed at once to leave its
        // port free.
        ServerSocket busy = new ServerSocket(0);
        ServerSocket probe = new ServerSocket(0);
        busyPort = busy.getLocalPort();
        freePort = probe.getLocalPort();
        probe.close();
        // Parsed only after both ports are chosen, because the activators read the static fields
        // when the tree starts.
        Module root = ModuleContext.parseRoot("websocket-test.xml");
        try {
            root.start();
            assertEquals(freePort, SocketIOServerFactory.getSocketIOServer().getConfiguration().getPort());

            Manager manager = new Manager(new URI("http://127.0.0.1:" + freePort));
            // Capacity 1: a second news message would make add throw on the client's thread.
            final BlockingQueue<Object> received = new ArrayBlockingQueue<Object>(1);
            Socket main = manager.socket("/");
            main.on("news", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    received.add(args[0]);
                }
            });
            main.connect();
            // A second namespace on the same Manager. The assertion below expects a single client
            // session id across both sockets.
            Socket system = manager.socket("/system");
            final BlockingQueue<Object> joined = new ArrayBlockingQueue<Object>(1);
            system.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    joined.add(Boolean.TRUE);
                }
            });
            system.connect();
            // The first SEEN entry is the connect record. A null from a timeout would make
            // substring throw NullPointerException.
            String connected = SEEN.poll(10, TimeUnit.SECONDS);
            String id = connected.substring("connect ".length());
            assertEquals(Collections.singleton(id), WebSocketToolBox.getAllClientSessionID());
            if (clustered) {
                // Redis database 10 on the default port. In cluster mode the test expects a key
                // named by the client's session id.
                try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
                    jedis.select(10);
                    assertTrue(jedis.exists(id));
                }
            }

            // the client's namespace is joined once the server has answered it
            assertEquals(Boolean.TRUE, joined.poll(10, TimeUnit.SECONDS));
            // greet reaches the DataListener from Listeners, which puts "greet hello" on SEEN.
            system.emit("greet", "hello");
            assertEquals("greet hello", SEEN.poll(10, TimeUnit.SECONDS));
            // Pushes news to the client by its session id. The news listener on the "/" socket
            // receives it.
            WebSocketToolBox.sendEvent(id, "news", "read me");
            assertEquals("read me", received.poll(10, TimeUnit.SECONDS));

            // Disconnecting /system is expected to fire the server's disconnect listener for the
            // same id.
            system.disconnect();
            assertEquals("disconnect " + id, SEEN.poll(10, TimeUnit.SECONDS));
        } finally {
            // After the port is released and the tree stopped, the module context is shut down and
            // the workspace checked out, so a later run starts without them.
            busy.close();
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
