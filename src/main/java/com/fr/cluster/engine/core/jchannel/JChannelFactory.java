/*
 * Builds JGroups channels from XML protocol templates on the classpath, picked by the configured
 * transport (TCP or UDP) and by the stack type's file name. Placeholders of the form ${KEY} in the
 * template are filled from the cluster config and the persisted node list, and the filled text is
 * handed to JChannel as its configuration stream. Each built channel also gets an address
 * generator, so its member addresses are MachineMarker instances carrying the machine code.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.cluster.engine.member.persistence.FineClusterPersistence;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.stack.AddressGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通道工厂 依赖持久化工具，要在写入马甲化的节点信息后调用
 */
public abstract class JChannelFactory {
    private static final String M_CAST_ADDRESS = "MCAST_ADDR";

    private static final String BIND_ADDR = "BIND_ADDR";

    private static final String INITIAL_HOSTS = "INITIAL_HOSTS";
    private static final String START_PORT = "START_PORT";

    private static final String UDP_PATH = "/com/fr/cluster/engine/core/jchannel/protocol/udp";
    private static final String TCP_PATH = "/com/fr/cluster/engine/core/jchannel/protocol/tcp";


    /**
     * Any failure, such as a missing template or a stack JChannel cannot parse, is logged and
     * rethrown unchecked. Callers therefore get either a configured channel or a RuntimeException,
     * never null.
     */
    public static JChannel build(final ProtocolStackType type) {
        try {
            JChannel channel = new JChannel(getChannelConfig(type));
            channel.addAddressGenerator(new AddressGenerator() {
                public Address generateAddress() {
                    return new MachineMarker();
                }
            });
            return channel;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * TCP is chosen only when the configured protocol is exactly TCP. Any other value falls
     * through to the UDP templates.
     */
    private static InputStream getChannelConfig(ProtocolStackType type) throws IOException {
        if (isUseTCP()) {
            return getTCPConfig(type);
        }
        return getUDPConfig(type);
    }

    private static boolean isUseTCP() {
        return FineClusterConfig.getInstance().getProtocol() == ClusterConnectionProtocol.TCP;
    }

    private static InputStream getTCPConfig(ProtocolStackType type) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        // The TCP template gets the stack's own start port both as START_PORT and as the port of
        // every initial host. Every member is therefore expected to listen on the same port for a
        // given stack type.
        map.put(START_PORT, String.valueOf(FineClusterConfig.getInstance().getJChannelStartPort(type)));
        map.put(INITIAL_HOSTS, collectInitialHosts(FineClusterConfig.getInstance().getJChannelStartPort(type)));
        map.put(BIND_ADDR, getBindAddress());
        String content = render(StableUtils.pathJoin(TCP_PATH, type.getConfigPath()), map);
        return new ByteArrayInputStream(content.getBytes());
    }

    /**
     * Falls back to the string form of the configured NC selection strategy in three cases. These
     * are: no current node is persisted, its IP is empty, or its IP is not among the addresses
     * getAllAddresses reports for this machine. So a stored IP from another host is never bound.
     */
    private static String getBindAddress() {
        ClusterNode node = FineClusterPersistence.getInstance().getCurrent();
        if (node == null) {
            return FineClusterConfig.getInstance().getNCSelectionStrategy().toString();
        }
        String address = node.getIP();
        if (StringUtils.isEmpty(address)) {
            address = FineClusterConfig.getInstance().getNCSelectionStrategy().toString();
        } else {
            if (!ClusterEngineUtils.getAllAddresses().contains(address)) {
                address = FineClusterConfig.getInstance().getNCSelectionStrategy().toString();
            }
        }
        return address;
    }

    /**
     * Every persisted node, the local one included, becomes one entry, and nodes with a blank IP
     * are skipped. For example, IPs a and b with start port 7800 give "a[7800],b[7800]".
     */
    private static String collectInitialHosts(int startPort) {
        List<ClusterNode> nodeList = FineClusterPersistence.getInstance().getAll();
        List<String> addressList = new ArrayList<String>();
        String currentPort = "[" + startPort + "]";
        for (ClusterNode node : nodeList) {
            String ip = node.getIP();
            if (StringUtils.isNotBlank(ip)) {
                addressList.add(ip + currentPort);
            }
        }
        return StringUtils.join(",", addressList.toArray(new String[addressList.size()]));
    }

    private static InputStream getUDPConfig(ProtocolStackType type) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        map.put(M_CAST_ADDRESS, FineClusterConfig.getInstance().getMCastAddress());
        map.put(BIND_ADDR, getBindAddress());
        String content = render(StableUtils.pathJoin(UDP_PATH, type.getConfigPath()), map);
        return new ByteArrayInputStream(content.getBytes());
    }

    /**
     * The resource is read as UTF-8. A blank template yields an empty string, and a null map
     * leaves the text unchanged. Each key is turned into a regex matching the literal ${KEY}, so
     * "${BIND_ADDR}" becomes the bind address wherever it occurs.
     */
    private static String render(String path, Map<String, String> map) throws UnsupportedEncodingException {
        String content = IOUtils.inputStream2String(IOUtils.getResourceAsStream(path, JChannelFactory.class), "UTF-8");
        if (StringUtils.isBlank(content)) {
            return "";
        }
        if (map == null) {
            return content;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            content = content.replaceAll("\\$\\{" + entry.getKey() + "\\}", entry.getValue());
        }
        return content;
    }
}
