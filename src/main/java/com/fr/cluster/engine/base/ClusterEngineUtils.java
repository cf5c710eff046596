/*
 * Converts between JGroups Address objects and cluster node IDs, and supplies network address
 * strings for cluster configuration. Node IDs are read from the ExtendedUUID entry keyed
 * MACHINE_CODE and are matched against the node view or a list of member addresses. It also lists
 * usable local IP addresses and makes random multicast address strings used as configuration
 * defaults.
 */
package com.fr.cluster.engine.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.config.utils.RandomUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.StableUtils;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.util.ExtendedUUID;
import com.fr.third.jgroups.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * address的转化，一处维护。
 * 关于地址转化，底层jgroups是用Address维护机器通信，而业务上机器可操作的是ClusterNode，他们之间的转化，这里实现。
 * <p>
 * 另外，jgroups的Address又是用ExtendedUUID作为子类。
 */
public class ClusterEngineUtils {

    private static final String LOCAL_HOST = "127.0.0.1";
    /**
     * 根据ID转换为jgroup的address
     */
    public static Address transformAddress(ClusterNode node, List<Address> addresses) {
        if (node == null) {
            return null;
        }
        return transformAddress(node.getID(), addresses);
    }

    /**
     * 根据ID的名字转换为jgroup的address
     */
    public static Address transformAddress(String id, List<Address> addresses) {
        // Linear scan over the member list; the first address whose decoded ID equals the given ID
        // wins.
        for (Address address : addresses) {
            if (AssistUtils.equals(id, ClusterEngineUtils.getIDFromAddress(address))) {
                return address;
            }
        }
        // No member matched, so the miss is logged and null is returned; callers must handle null.
        FineLoggerFactory.getLogger().error("Cluster member " + id + " not found.");
        return null;
    }

    /**
     * 根据address的名字转换为ClusterNode
     */
    public static ClusterNode transformAddress(Address address) {
        // Looks the node up in the current cluster view by the ID stored in the address.
        return ClusterCore.getInstance().getView().getNodeById(getIDFromAddress(address));
    }

    /**
     * 这里jgroups(ExtendedUUID)和ClusterNode统一用extendMap维护ID。根据Address获取ClusterNode
     * <p>
     * Address的ID就是ClusterNode的ID的setter，需要一致，有统一的ID设置维护
     */
    public static String getIDFromAddress(Address address) {
        // The assertion only runs when assertions are enabled; otherwise a non-ExtendedUUID
        // address fails on the cast below with ClassCastException.
        assert address instanceof ExtendedUUID;
        try {
            // The ID is the MACHINE_CODE entry's bytes decoded as UTF-8, so both sides must store
            // the ID under that key in UTF-8.
            return new String(((ExtendedUUID) address).get("MACHINE_CODE"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // An empty string is returned on decoding failure, which matches no real node ID in
            // the lookups above.
            return "";
        }
    }

    /**
     * 片区配置的时候，可側选择网络地址
     */
    public static List<String> getAllAddresses() {
        // 是否系统选择ipv6地址
        boolean libValue = Boolean.valueOf(System.getProperty("java.net.preferIPv6Addresses"));
        // Starts from every address JGroups reports as available on this machine's interfaces.
        Collection<InetAddress> addresses = Util.getAllAvailableAddresses();
        List<String> ret = new ArrayList<String>();

        for (InetAddress address : addresses) {
            // 如果是ipv6并且系统类型不是ipv6，过滤掉
            if (address instanceof Inet6Address && !libValue) {
                continue;
            }
            //如果是本机localHost，过滤掉
            if (AssistUtils.equals(LOCAL_HOST, address.getHostAddress())) {
                continue;
            }
            ret.add(address.getHostAddress());
        }

        return ret;
    }

    static String randomSiteLocalMCastAddress() {
        return StableUtils.join(new String[]{String.valueOf(RandomUtils.randomInt(224, 238)),
                String.valueOf(RandomUtils.randomInt(1, 254)),
                String.valueOf(RandomUtils.randomInt(2, 254)),
                String.valueOf(RandomUtils.randomInt(1, 254))}, ".");
    }

    static String randomGlobalMCastAddress() {
        return StableUtils.join(new String[]{"224",
                "0",
                "1",
                String.valueOf(RandomUtils.randomInt(1, 254))}, ".");
    }

}
