/*
 * Adds and removes repeating Quartz jobs for cluster monitoring through a lazily created
 * singleton. The public add method asks the scheduler whether the job key exists and builds a
 * forever-repeating trigger only when it does not. The removal path checks how many nodes the
 * cluster view lists and drops the job only when this node is the last one.
 */
package com.fr.cluster.engine.assist.monitor.schedule;

import com.fr.cluster.engine.member.view.FineClusterView;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.Date;
import java.util.HashMap;

/*
 * 添加和移除集群调度任务
 */
public class ClusterScheduleJobExecutor {

    private static ClusterScheduleJobExecutor instance;

	/**
	 * Lazily creates the shared executor, checking for null both outside and inside the class lock
	 * so only one instance is built.
	 */
	public static ClusterScheduleJobExecutor getInstance() {
		if (instance == null) {
			synchronized (ClusterScheduleJobExecutor.class) {
				if (instance == null) {
					instance = new ClusterScheduleJobExecutor();
				}
			}
		}
		return instance;
	}
	
	/**
	* 添加调度任务，任务已存在时不重复添加
	*/
	public void addScheduleJob(String name, String group, String description, Date firstDate, int minutes, Class jobClass){
		try {
			JobKey jobKey = new JobKey(name, group);
			
			// Existence is checked against the Quartz scheduler by name and group, so calling this
			// again with the same key is a no-op.
			boolean isCreated = QuartzContext.getInstance().getScheduler().checkExists(jobKey);
			
			if (!isCreated) {
				addScheduleJob(jobKey, description, firstDate, minutes, jobClass);
			}
		} catch (Exception e) {
		    // Any failure is only logged; the caller gets no exception and cannot tell whether the
		    // job was added.
		    FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
	}
	
	private void addScheduleJob(JobKey jKey, String description, Date firstDate, int minutes, Class jobClass)
            throws Exception {
		String name = jKey.getName();
		String group = jKey.getGroup();
		
		// An empty parameter map is handed to the job manager; the job receives no extra data.
		HashMap param = new HashMap();

		TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
		
		// The trigger uses the same name and group as the job, so one job key maps to exactly one
		// trigger.
		triggerBuilder.forJob(name, group)
                .withIdentity(name, group)
                .startAt(firstDate);

		SimpleScheduleBuilder schedBuilder = SimpleScheduleBuilder.simpleSchedule();
        // 错过触发时沿用已有计数，等待下一次触发
        schedBuilder.withMisfireHandlingInstructionNextWithExistingCount();
		// The period is in minutes, e.g. 5 fires at firstDate, firstDate+5min, firstDate+10min and
		// so on.
		schedBuilder.withIntervalInMinutes(minutes);
        // 这里注意，无限循环
		schedBuilder.repeatForever();

		triggerBuilder.withSchedule(schedBuilder);
		
		ScheduleJobManager.getInstance().addJob(name, group, description, jobClass, triggerBuilder.build(), param);
	}

	/**
	在集群退出的时候，移除一致性检查线程
	*/
	public void removeJobIfClusterQuit(String jobName, String group) {
		// Counts the nodes currently in the view, which still includes this node while it is
		// leaving.
		int memberNum = FineClusterView.getInstance().listNodes().size();
		
		//这里的人数1，是指将要退出集群的这个节点还在集群中，但是令人告诉需要退出了。
		if (memberNum == 1) {
			removeJob(jobName, group);
		}
	}
	
	public void removeJob(String name, String group) {
		ScheduleJobManager.getInstance().removeJob(name, group);
	}
}
