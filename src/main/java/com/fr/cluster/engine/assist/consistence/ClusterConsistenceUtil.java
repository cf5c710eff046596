/*
 * Checks whether two cluster nodes carry the same product jars with the same jar times. It
 * compares the first node in the view against either the last-listed node or a given one. Both
 * version lists are read inside a configuration update bound to the persistence class, then
 * matched by locale-key name. Differing times, jars the new node lacks and jars only it has are
 * gathered into an ordered map. A non-empty map becomes a failure message, which is stored in a
 * static field, inserted into the message pool, and makes the check return false.
 */
package com.fr.cluster.engine.assist.consistence;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.member.persistence.FineClusterPersistence;
import com.fr.locale.InterProviderFactory;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterConsistenceUtil {
    
    /**
     * Holds the last failure message built. Each failed check overwrites it, and a passing check
     * never clears it, so it can describe an earlier node.
     */
    private static BaseMessage clusterJoinFailedMessage;
    
    public static BaseMessage getClusterJoinFailedMessage() {
        return clusterJoinFailedMessage;
    }
    
    /**
     * 校验要加入的集群节点是否满足一致性要求
     * @return
     *          true 可以加入集群
     *          false 不能加入集群
     */
    public static boolean validateJarConsistence4NewNode() {
        List<ClusterNode> list = ClusterBridge.getView().listNodes();
        int size = list.size();
        // With zero or one node there is nothing to compare. Otherwise index 0 is the reference
        // and the last index is the newcomer; for example, three nodes compare index 0 with index
        // 2.
        if (size > 1) {
            ClusterNode firstNode = list.get(0);
            ClusterNode newNode = list.get(size - 1);
            return validateJarConsistenceIn2Node(firstNode, newNode);
        }
        return true;
    }
    
    public static boolean validateJarConsistence4OldNode(ClusterNode oldNode) {
        List<ClusterNode> list = ClusterBridge.getView().listNodes();
        // An empty view makes get(0) throw; the first listed node is the reference side.
        ClusterNode localNode = list.get(0);
        return validateJarConsistenceIn2Node(localNode, oldNode);
    }
    
    /**
     * The failure message names the second node's ID and IP, not the first's.
     */
    private static boolean validateJarConsistenceIn2Node(ClusterNode curNode, ClusterNode newNode) {
        List<List<ProductVersion>> curAndNewNodeInfo = getNodeInfoFormDB(curNode, newNode);
        Map<String, String> jarVersionDiffer = getFineJarVersionDiffer(curAndNewNodeInfo.get(0), curAndNewNodeInfo.get(1));
        if (!jarVersionDiffer.isEmpty()) {
            clusterJoinFailedMessage = buildBaseMessage(jarVersionDiffer, newNode.getID(), newNode.getIP());
            BaseMessagePoolImpl.getInstance().insertMessage(clusterJoinFailedMessage);
            return false;
        }
        return true;
    }
    
    private static List<List<ProductVersion>> getNodeInfoFormDB(final ClusterNode curNode, final ClusterNode newNode) {
        // The caller reads index 0 as curNode's list and index 1 as newNode's list, so the two
        // adds must stay in that order.
        final List<List<ProductVersion>> productVersionLists = new ArrayList<List<ProductVersion>>();
        Configurations.update(new WorkerAdaptor(FineClusterPersistence.class) {
            public void run() {
                List<ProductVersion> curNodeProductVersionList = curNode.getProductVersionList();
                List<ProductVersion> newNodeProductVersionList = newNode.getProductVersionList();
                productVersionLists.add(curNodeProductVersionList);
                productVersionLists.add(newNodeProductVersionList);
            }
        });
        return productVersionLists;
    }
    
    /**
     * The three passes cover separate name sets. Shared names with different times map to the new
     * node's time. Names only on the current node map to the loss text. Names only on the new node
     * map to the excess text.
     */
    private static Map<String, String> getFineJarVersionDiffer(List<ProductVersion> curNodeInfo, List<ProductVersion> newNodeInfo) {
        //筛选出两个节点都包含的fine插件.
        Map<String, String> jarVersionDiffer = getFineJarVersionDifferIfBothHas(curNodeInfo, newNodeInfo);
        //筛选两个节点中只有一个包含的fine插件,如果是新的节点缺少这个插件
        jarVersionDiffer = getFineJarVersionDifferIfOneHas(curNodeInfo, newNodeInfo, jarVersionDiffer, InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Jar_Version_Loss"));
        //筛选两个节点中只有一个包含的fine插件,如果是新的节点多出这个插件
        jarVersionDiffer = getFineJarVersionDifferIfOneHas(newNodeInfo, curNodeInfo, jarVersionDiffer, InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Jar_Version_Excess"));
        return jarVersionDiffer;
    }
    
    private static Map<String, String> getFineJarVersionDifferIfBothHas(List<ProductVersion> curNodeInfo, List<ProductVersion> newNodeInfo) {
        // LinkedHashMap keeps differences in the order they are found, which fixes the order of
        // the detail lines in the message.
        Map<String, String> jarVersionDiffer = new LinkedHashMap<String, String>();
        for (ProductVersion curFineJarInfo : curNodeInfo) {
            String curFineJarName = curFineJarInfo.getNameLocaleKey();
            for (ProductVersion newFineJarInfo : newNodeInfo) {
                String newFineJarName = newFineJarInfo.getNameLocaleKey();
                if (StringUtils.equals(curFineJarName, newFineJarName)) {
                    String newFineJarVersion = newFineJarInfo.getJarTime();
                    if (!StringUtils.equals(curFineJarInfo.getJarTime(), newFineJarVersion)) {
                        // Records the new node's time as the value; for example, jar X with time A
                        // locally and time B on the new node gives X -> B.
                        jarVersionDiffer.put(newFineJarName, newFineJarVersion);
                    }
                    // Stops at the first name match, so later entries with the same name in
                    // newNodeInfo are ignored.
                    break;
                }
            }
        }
        return jarVersionDiffer;
    }
    
    /**
     * For each name in prior with no match in after, puts that name with message as its value into
     * the given map, then returns that same map.
     */
    private static Map<String, String> getFineJarVersionDifferIfOneHas(List<ProductVersion> prior, List<ProductVersion> after, Map<String, String> origJarVersionDiffer, String message) {
        for (ProductVersion curFineJarInfo : prior) {
            String curFineJarName = curFineJarInfo.getNameLocaleKey();
            boolean exist = false;
            for (ProductVersion newFineJarInfo : after) {
                String newFineJarName = newFineJarInfo.getNameLocaleKey();
                if (StringUtils.equals(curFineJarName, newFineJarName)) {
                    exist = true;
                }
            }
            if (!exist) {
                origJarVersionDiffer.put(curFineJarName, message);
            }
        }
        return origJarVersionDiffer;
    }
    
    private static BaseMessage buildBaseMessage(String nodeID, String nodeIP) {
        return buildBaseMessage(new HashMap<String, String>(), nodeID, nodeIP);
    }

    /**
     * Begins with a header naming the node's ID and IP, then appends one detail line per map
     * entry, in map order.
     */
    private static BaseMessage buildBaseMessage(Map<String, String> jarVersionDiffer, String nodeID, String nodeIP) {
        StringBuilder detailInfoSB = new StringBuilder();
        detailInfoSB.append(InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Not_Consistence", nodeID, nodeIP));
        for (String jarName : jarVersionDiffer.keySet()) {
            String version = jarVersionDiffer.get(jarName);
            // An empty value is shown as the loss text; for example, a shared jar whose time is
            // empty on the new node but set locally is reported as lost.
            if (StringUtils.isEmpty(version)) {
                version = InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Jar_Version_Loss");
            }
            detailInfoSB.append(InterProviderFactory.getProvider().getLocText("Fine-Core_Cluster_Not_Consistence_Detailed_Info", jarName, version));
        }
        return BaseMessage.createBaseMessage(detailInfoSB.toString(), "");
    }
}
