package com.fr.web.socketio;

import com.fr.third.socketio.Configuration;
import com.fr.third.socketio.SocketIOServer;
import io.socket.client.IO;
import io.socket.client.Socket;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WebSocketToolBoxTest {

    @Test
    public void eventReachesTheClientOfItsSessionId() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketIOServer server = new SocketIOServer(config);
        SocketIOServerFactory.setSocketIOServer(server);
        server.start();
        Socket socket = IO.socket("http://127.0.0.1:" + port);
        try {
            final BlockingQueue<Object> received = new ArrayBlockingQueue<Object>(2);
            socket.on(Socket.EVENT_CONNECT, args -> received.add("connected"));
            socket.on("news", args -> received.add(args[0]));
            socket.connect();
            assertEquals("connected", received.poll(10, TimeUnit.SECONDS));

            Set<String> ids = WebSocketToolBox.getAllClientSessionID();
            assertEquals(1, ids.size());
            WebSocketToolBox.sendEvent(UUID.randomUUID().toString(), "news", "not for you");
            WebSocketToolBox.sendEvent(ids.iterator().next(), "news", "read me");
            assertEquals("read me", received.poll(10, TimeUnit.SECONDS));
            assertTrue(received.isEmpty());
        } finally {
            socket.close();
            server.stop();
            SocketIOServerFactory.setSocketIOServer(null);
        }
    }
}
