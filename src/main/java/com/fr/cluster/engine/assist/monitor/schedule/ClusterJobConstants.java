/*
 * Holds the fixed Quartz job group, job name and description strings used when scheduling the
 * cluster time-consistency check.
 */
package com.fr.cluster.engine.assist.monitor.schedule;

/*
	定义一些监控需要的对象，这些对象用在Quartz中。
*/
public class ClusterJobConstants {
    // job group
    public final static String JOBGROUP_CONSISTENCE = "consistence"; //一致性
    
	// time
	public final static String JOBNAME_TIME = "time";
	public final static String JOBDESCRIPTION_TIME = "validate time's consistence";
}
