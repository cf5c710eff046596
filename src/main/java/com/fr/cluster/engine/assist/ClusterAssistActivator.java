/*
 * Registers a listener that runs once this node has approached the cluster. It loads the
 * master-node extension, schedules the time-consistency job, and starts listening for nodes that
 * leave, handing each departed node to a crash monitor. On stop, and only in cluster mode, it
 * unloads the extensions and removes the time job.
 */
package com.fr.cluster.engine.assist;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.event.ClusterLifecycle;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.assist.monitor.impl.crash.ClusterCrashMonitor;
import com.fr.cluster.engine.assist.monitor.schedule.ClusterScheduleJobExecutor;
import com.fr.cluster.engine.assist.monitor.schedule.time.ClusterTimeConsistenceJob;
import com.fr.cluster.extension.ClusterExtensionLoader;
import com.fr.cluster.extension.MasterNodeExtension;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.module.Activator;

import java.util.Date;

public class ClusterAssistActivator extends Activator {

    @Override
    public void start() {
        listenEvent(ClusterLifecycle.AfterApproach, new Listener<ClusterNode>() {
            @Override
            public void on(Event event, ClusterNode p) {
            	ClusterExtensionLoader.getInstance().load(new MasterNodeExtension());
            	//添加不能保证时间的一致性提醒.
            	addTimeExceptionReminder();
            	//Crash时刻异常监控
            	addCrashExceptionReminder();
            }
        });
    }

    @Override
    public void stop() {
    	// Skipped when isClusterMode is false, as it is for the standalone core.
    	if (ClusterBridge.isClusterMode()) {
    		ClusterExtensionLoader.getInstance().unLoad();
    		removeTimeExceptionReminder();
        }
    }
    
    //添加不能保证时间的一致性提醒.
    private void addTimeExceptionReminder() {
    	// The job is keyed by group "time" and name "consistence", the same pair the removal
    	// passes, and it starts at the current date.
    	ClusterScheduleJobExecutor.getInstance().addScheduleJob("time", "consistence", "validate time's consistence", new Date(), 30, ClusterTimeConsistenceJob.class);
    }
    
    //删除不能保证时间的一致性提醒.
    private void removeTimeExceptionReminder() {
    	ClusterScheduleJobExecutor.getInstance().removeJobIfClusterQuit("time", "consistence");
    }
    
    //添加crash异常监控
    private void addCrashExceptionReminder() {
    	// A new crash monitor is built for each node-left event and given the node that left.
    	listenEvent(ClusterViewEvent.NODE_LEFT, new Listener<ClusterNode>() {
			
			@Override
			public void on(Event e, ClusterNode p) {
				new ClusterCrashMonitor().monitor(p);
			}
		});
    }
}
