/*
 * Base class for cluster monitors. Subclasses override the empty monitorSelf, monitor and
 * monitorAll hooks and call inform when they find a problem. inform sets a flag that existProblem
 * reports until reset clears it, and it passes the template id and parameters to the handler chain
 * given at construction.
 */
package com.fr.cluster.engine.assist.monitor.impl;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.assist.monitor.ClusterMonitor;
import com.fr.cluster.engine.assist.monitor.message.MessageHandlerChain;

import java.util.List;

public abstract class AbstractClusterMonitor implements ClusterMonitor {
    private MessageHandlerChain handlerChain;

    protected boolean existProblem = false;

    public AbstractClusterMonitor(MessageHandlerChain handlerChain){
        this.handlerChain = handlerChain;
    }

    @Override
    public void monitorSelf(){

    }

    @Override
    public void monitor(ClusterNode node){

    }

    @Override
    public void monitorAll(){

    }

    /**
     * 检测期间是否出现了Problem
     * @return
     */
    @Override
    public boolean existProblem(){
        return existProblem;
    }

    /**
     * 重置标记
     */
    @Override
    public void reset(){
        existProblem = false;
    }

    /**
     * 当监控中出现问题的时候该方法会被调用
     * 既信息告知
     * @param id
     * @param pars
     */
    public void inform(String id, List<String> pars){
        // The flag is set before the empty check, so a problem with null or empty parameters is
        // still recorded, but no message goes to the chain.
        this.existProblem = true;
        if(pars == null || pars.isEmpty()){
            return;
        }
        handlerChain.doHandle(id, pars);
    }

}
