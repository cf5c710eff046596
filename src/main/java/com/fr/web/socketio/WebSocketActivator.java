/*
 * Starts and stops the socket.io server as a module activator. start builds a Configuration from
 * WebSocketConfig, adds a Redis-backed store when clustering is on, and applies SSL when that
 * protocol is chosen. It then binds the first free configured port and publishes the server
 * through SocketIOServerFactory. It attaches every collected event, connect and disconnect holder
 * to its namespace, then launches the server with bounded retries. The times counter and
 * countDownLatch are shared between the calling thread and the asynchronous start callback.
 */
package com.fr.web.socketio;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.detector.Server;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.redis.HostAndPort;
import com.fr.store.impl.redis.RedisClusterConfig;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.third.org.redisson.Redisson;
import com.fr.third.org.redisson.config.ClusterServersConfig;
import com.fr.third.org.redisson.config.Config;
import com.fr.third.org.redisson.config.SingleServerConfig;
import com.fr.third.socketio.Configuration;
import com.fr.third.socketio.SocketConfig;
import com.fr.third.socketio.SocketIOServer;
import com.fr.third.socketio.listener.ClientListeners;
import com.fr.third.socketio.store.RedissonStoreFactory;
import com.fr.web.WebSocketConfig;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * web socket server activator.
 */
public class WebSocketActivator extends Activator implements Prepare {

    /**
     * Counts failed start attempts; the retry callback increments it and startServer reads it.
     */
    private AtomicInteger times = new AtomicInteger(0);

    /**
     * Released once by the first successful start, which lets startServer return; it starts at 1,
     * so it is never reset for a second start.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    @Override
    public void start() {
        Configuration config = new Configuration();
        initSocketConfig(config);

        String hostName = WebSocketConfig.getInstance().getHostName();
        if (StringUtils.isNotEmpty(hostName)) {
            config.setHostname(hostName);
        }

        // Cluster mode must be set up before the server is built, because the store factory is
        // part of the Configuration passed to the constructor.
        if (ClusterBridge.getConfig().isCluster()) {
            //设置了集群映射模式
            configClusterMode(config);
        }

        if (WebSocketConfig.getInstance().getProtocol() == WebSocketProtocol.SSL) {
            configSSL(config);
        }

        final Integer[] ports = WebSocketConfig.getInstance().getPort();
        // Ports are tried in configured order; for ports {8888, 8889} with 8888 taken, 8889 is
        // used, and -1 means none could be bound.
        int port = selectAvailablePort(ports);
        if (port == -1) {
            //没有可用的端口
            throw new LifecycleFatalError("Port:" + CommonUtils.join(ports, ",") + " is already used, cannot start web socket server!");
        }
        config.setPort(port);
        final SocketIOServer server = new SocketIOServer(config);
        // The server is published before listeners are added and the server is started, so stop
        // and WebSocketToolBox's helpers can reach it from this point on.
        SocketIOServerFactory.setSocketIOServer(server);

        // Holders with an empty namespace go to the server's default namespace (see addNamespace);
        // the cast lets a holder's raw type pass its type and listener to addEventListener.
        for (EventHolder eventHolder : rightCollectMutable(EventKey.KEY)) {
            EventHolder<Object> holder = (EventHolder<Object>) eventHolder;
            //放到不同的命名空间.
            addNamespace(server, eventHolder).addEventListener(holder.getEventName(), holder.getDataType(), holder.getDataListener());
        }

        for (ConnectHolder connectHolder : rightCollectMutable(ConnectKey.KEY)) {
            addNamespace(server, connectHolder).addConnectListener(connectHolder.getConnectListener());
        }
        for (DisconnectHolder disconnectHolder : rightCollectMutable(DisconnectKey.KEY)) {
            addNamespace(server, disconnectHolder).addDisconnectListener(disconnectHolder.getDisconnectListener());
        }

        startServer(server, port);

        // The hook calls stop when the JVM exits, so the server is shut down even if the module's
        // own stop is never called.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                WebSocketActivator.this.stop();
            }
        });
    }

    private void initSocketConfig(Configuration config) {
        SocketConfig socketConfig = new SocketConfig();
        // Address reuse lets the server bind a port that isPortAvailable has just bound and
        // closed, or one still in TIME_WAIT.
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
    }

    /**
     * Blocks until the asynchronous start succeeds, failing the lifecycle if the latch is not
     * released within 30 seconds.
     */
    private void startServer(SocketIOServer server, final int port) {


        try {
            startRecurse(server, port);
        } catch (Exception e) {
            // A synchronous exception is fatal only once five attempts are counted; otherwise
            // control falls through to the latch wait.
            if (times.get() >= 5) {
                throw new LifecycleFatalError("Failed to start websocket server.");
            }
        }
        try {
            if (!countDownLatch.await(30, TimeUnit.SECONDS)) {
                throw new LifecycleFatalError("Failed to start websocket server.");
            }
        } catch (InterruptedException e) {
            // An interrupted wait is only logged, and start then continues as if the server had
            // started.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Each attempt runs asynchronously, and the listener schedules the next one from the callback
     * thread.
     */
    private void startRecurse(final SocketIOServer server, final int port) {
        server.startAsync().addListener(new FutureListener<Void>() {
            @Override
            public void operationComplete(Future<Void> future) throws Exception {
                if (future.isSuccess()) {
                    FineLoggerFactory.getLogger().info("WebSocket server started at port:{}", port);
                    countDownLatch.countDown();
                } else {
                    FineLoggerFactory.getLogger().error("Failed to start websocket server, we will try again 5 seconds later.");
                    // The 5-second pause runs on the callback thread before the next attempt.
                    Thread.sleep(5000);
                    // Attempts are capped at five: failures raise times to 1, 2, 3 and 4, each
                    // followed by a retry, and the fifth failure sets it to 5 and stops.
                    if (times.incrementAndGet() < 5) {
                        startRecurse(server, port);
                    }
                }
            }
        });
    }

    private int selectAvailablePort(Integer[] ports) {
        for (int port : ports) {
            if (isPortAvailable(port)) {
                return port;
            }
        }
        return -1;
    }

    /**
     * Probes a port by binding a throwaway socket and closing it at once; any bind error reaches
     * the caller as an exception.
     */
    private void bindPort(String host, int port) throws Exception {
        Socket s = new Socket();
        s.setReuseAddress(true);
        SocketAddress sa = new InetSocketAddress(host, port);
        s.bind(sa);
        s.close();
    }

    private boolean isPortAvailable(int port) {
        try {
            bindPort("0.0.0.0", port);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An empty namespace returns the server itself, so the listener lands in the default
     * namespace; any other value goes through the server's addNamespace.
     */
    private ClientListeners addNamespace(SocketIOServer server, NamespaceHolder holder) {
        if (StringUtils.isEmpty(holder.getNamespace())) {
            return server;
        } else {
            return server.addNamespace(holder.getNamespace());
        }
    }

    private void configSSL(Configuration config) {
        String keyStoreStr = WebSocketConfig.getInstance().getKeyStore();
        // The key store and trust store are set up separately, each only when its path is
        // configured, and each with its own password and format.
        if (StringUtils.isNotEmpty(keyStoreStr)) {
            config.setKeyStorePassword(WebSocketConfig.getInstance().getKeyStorePassword());
            config.setKeyStoreFormat(WebSocketConfig.getInstance().getKeyStoreFormat());
            // readFile logs a missing file and returns null, which is then passed on as the key
            // store.
            config.setKeyStore(readFile(keyStoreStr));
        }

        String trustStoreStr = WebSocketConfig.getInstance().getTrustStore();
        if (StringUtils.isNotEmpty(trustStoreStr)) {
            config.setTrustStorePassword(WebSocketConfig.getInstance().getTrustStorePassword());
            config.setTrustStoreFormat(WebSocketConfig.getInstance().getTrustStoreFormat());
            config.setTrustStore(readFile(trustStoreStr));
        }
    }

    /**
     * Chooses a Redisson setup from the state server type; only REDIS_CLUSTER and REDIS are
     * handled, and any other type throws.
     */
    private void configClusterMode(Configuration config) {
        Config redisConfig = new Config();
        Server stateServer = Server.fromString(StateServerConfig.getInstance().getType());
        if (stateServer == Server.REDIS_CLUSTER) {
            ClusterServersConfig clusterServersConfig = redisConfig.useClusterServers();
            String password = null;
            final List<HostAndPort> servers = RedisClusterConfig.getInstance().getServers();
            for (final HostAndPort hostAndPort : servers) {
                clusterServersConfig.addNodeAddress(new String[]{"redis://" + hostAndPort.getHost() + ":" + hostAndPort.getPort()});
                // Only the first non-null node password is kept, and it is used for the whole
                // cluster; a blank one is not set.
                if (null == password) {
                    password = hostAndPort.getPassword();
                }
            }
            if (StringUtils.isNotBlank(password)) {
                clusterServersConfig.setPassword(password);
            }
            config.setStoreFactory(new RedissonStoreFactory(Redisson.create(redisConfig)));
        } else if (stateServer == Server.REDIS) {
            SingleServerConfig single = redisConfig.useSingleServer();
            // redis地址
            single.setAddress("redis://" + RedisConfig.getInstance().getHost() + ":" + RedisConfig.getInstance().getPort())
                    // 使用10号数据库
                    .setDatabase(10)
                    .setConnectionPoolSize(5)
                    .setConnectionMinimumIdleSize(5);

            if (StringUtils.isNotBlank(RedisConfig.getInstance().getPassword())) {
                single.setPassword(RedisConfig.getInstance().getPassword());
            }
            config.setStoreFactory(new RedissonStoreFactory(Redisson.create(redisConfig)));
        } else {
            throw new IllegalArgumentException("Current version does not support type : " + StateServerConfig.getInstance().getType());
        }
    }

    @Override
    public void stop() {
        // Does nothing if start never published a server; otherwise it stops the server held by
        // the factory.
        if (SocketIOServerFactory.getSocketIOServer() != null) {
            SocketIOServerFactory.getSocketIOServer().stop();
        }
    }

    /**
     * Opens the file as a stream without closing it, because the Configuration keeps reading it; a
     * missing file yields null after logging.
     */
    private InputStream readFile(String path) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return inputStream;
    }

    /**
     * Registers WebSocketToolBox's ClusterImpl ticket under ClusterTicketKey.KEY.
     */
    public void prepare() {
        //这也是一个ClusterMutable
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{WebSocketToolBox.getClusterTicket()});
    }

}
