/*
 * Checks that node clocks agree within the configured tolerance. A slave compares its own clock
 * with the master's through monitorSelf, and monitor or monitorAll compare this node's clock with
 * one other node or with every other node. Each path reads the three config values and runs
 * isTimeConsistence, which samples the remote clock through ClusterTimeMeasureTicket. When too few
 * samples fall within range, inform sends the time reminder with one node id: the slave's own id
 * on the slave path, and the remote node's id on the master path.
 */
package com.fr.cluster.engine.assist.monitor.impl.time;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.assist.monitor.config.ClusterTimeMonitorConfig;
import com.fr.cluster.engine.assist.monitor.impl.AbstractClusterMonitor;
import com.fr.cluster.engine.assist.monitor.message.MessageHandlerChain;
import com.fr.cluster.engine.assist.monitor.message.Template.ClusterMessageTemplate;
import com.fr.cluster.engine.member.view.FineClusterView;
import com.fr.cluster.extension.ClusterExtensionLoader;
import com.fr.cluster.extension.MasterNodeExtension;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClusterTimeMonitor extends AbstractClusterMonitor {
    private ClusterTimeMeasure timeMeasure;
    private MasterNodeExtension extension;

    public ClusterTimeMonitor(){
        super(new MessageHandlerChain());
        this.timeMeasure = ClusterTimeMeasureTicket.getInstance();
        this.extension = ClusterExtensionLoader.getInstance().getMasterExtension();
    }

    /**
     * 只有作为从节点才会监听主节点（时间不会倒流）
     */
    @Override
    public void monitorSelf(){
        if(!extension.isMaster(FineClusterView.getInstance().getCurrent())) {
            detectTimeAsSlave();
        }
    }

    /**
     * 作为主节点监测其他从节点机器时间
     * @param mark
     */
    @Override
    public void monitor(ClusterNode mark){
        detectTimeAsMaster(mark);
    }

    @Override
    public void monitorAll(){
        final ClusterNode currentNode = FineClusterView.getInstance().getCurrent();
        // Nodes are compared by id to leave out the current node, so it is never measured against
        // itself.
        List<ClusterNode> nodeList = FineClusterView.getInstance().listNodes(new Filter<ClusterNode>() {
            @Override
            public boolean accept(ClusterNode mark) {
                return !StringUtils.equals(currentNode.getID(), mark.getID());
            }
        });
        // No master check is made here, so the caller decides whether this node should measure the
        // others.
        for(ClusterNode node : nodeList){
            detectTimeAsMaster(node);
        }
    }


    /**
     * 作为主节点监测其他从节点机器时间
     * @param mark
     */
    private void detectTimeAsMaster(ClusterNode mark){
        String markID = mark.getID();
        ClusterTimeMonitorConfig config = ClusterTimeMonitorConfig.getInstance();
        if(!isTimeConsistence(config.getSumCount().intValue(), config.getPermitCount().intValue(),
                config.getPermitError().longValue(), markID)){
            inform(markID);
        }
    }

    /**
     * 作为从节点监测主节点机器时间
     */
    private void detectTimeAsSlave(){
        ClusterNode masterNode = extension.getMasterNode();
        // With no known master, the method logs and returns without calling inform, so
        // existProblem keeps its previous value.
        if(masterNode == null){
            FineLoggerFactory.getLogger().error("masterNode is null");
            return;
        }
        String currentID = FineClusterView.getInstance().getCurrent().getID();
        String masterNodeId = masterNode.getID();

        ClusterTimeMonitorConfig config = ClusterTimeMonitorConfig.getInstance();
        if(!isTimeConsistence(config.getSumCount().intValue(), config.getPermitCount().intValue(),
                config.getPermitError().longValue(), masterNodeId)){
            // The slave reports its own id, not the master's, since the slave's clock is the one
            // being checked.
            inform(currentID);
        }
    }



    private void inform(String remoteNodeId){
        List pars = new ArrayList<String>();
        pars.add(remoteNodeId);
        inform(ClusterMessageTemplate.CLUSTER_TIME_REMINDER_ID.getId(), pars);
    }

    /**
     * 检测时间是否一致
     * 只检测一次，一次通过即认为一致
     * @param permitError
     * @param sourceId 在哪台机器上获取系统时间
     * @return
     */
    private boolean isTimeConsistence(long permitError, String sourceId){
        // With both counts set to 1, a single sample within permitError decides the result.
        return isTimeConsistence(1, 1, permitError, sourceId);
    }

    /**
     * 检测时间是否一致
     * @param sumCount 检测总次数
     * @param permitCount 被允许的次数
     * @param permitError 被允许误差
     * @param sourceId 在哪台机器上获取系统时间
     * @return
     */
    private boolean isTimeConsistence(int sumCount, int permitCount, long permitError, String sourceId){
        int permit = 0;
        // Each pass is one round trip to sourceId, timed by the local clock before and after the
        // call.
        for(int i = 0; i < sumCount; i ++){
            long startTime = System.currentTimeMillis(), remoteTime, endTime, delay;
            remoteTime = timeMeasure.getCurrentTime(sourceId);
            endTime = System.currentTimeMillis();
            // Half the round trip is taken as the one-way delay, and remoteTime plus delay
            // estimates the remote clock at endTime. For example, start 10000, remote 10480 and
            // end 10040 give a delay of 20 and an estimate of 10500, which is 460 off and within
            // the default 1000.
            delay = (endTime - startTime)/2;
            if(isPermitInTimeScope(remoteTime, endTime, delay, permitError)){
                permit ++;
            }
        }
        // If permitCount is larger than sumCount, the check always fails. If permitCount is 0 or
        // less, it always passes.
        return permit >= permitCount;
    }

    /**
     * 时间是否在被允许的时间范围内
     * @param remoteTime 远程标准时间
     * @param localEnd 本地结束时间
     * @param delay      延迟
     * @param permitError 允许误差
     * @return
     */
    private boolean isPermitInTimeScope(long remoteTime, long localEnd, long delay, long permitError){
        // Both bounds are strict, so an estimate exactly permitError away fails. With localEnd
        // 10040 and permitError 1000, an estimate of 11040 is rejected.
        return remoteTime + delay > localEnd - permitError && remoteTime + delay < localEnd + permitError;
    }
}
