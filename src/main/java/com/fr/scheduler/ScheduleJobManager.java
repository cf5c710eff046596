/*
 * Singleton facade over the Quartz scheduler that QuartzContext created, used to add, remove,
 * pause and resume jobs and to query their state. init copies the scheduler reference and attaches
 * the scheduler and job listeners, and every other method relies on that reference, so init must
 * have succeeded first. Almost every method catches exceptions, logs them and returns a neutral
 * value (nothing, false, null or an empty array); only one addJob overload rethrows. Extra job
 * listeners with filters are kept in a list here for other code to read.
 */
package com.fr.scheduler;

import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.listener.FineJobListener;
import com.fr.scheduler.listener.FineSchedulerListener;
import com.fr.scheduler.listener.ScheduleJobListenerFilter;
import com.fr.stable.ArrayUtils;
import com.fr.stable.collections.combination.Pair;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobBuilder;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.JobListener;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.Trigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScheduleJobManager {
    /**
     * Eagerly created single instance; the constructor is private.
     */
    private static final ScheduleJobManager scheduleJobManager = new ScheduleJobManager();

    private volatile boolean initialized = false;
    private volatile Scheduler scheduler = null;
    /**
     * Pairs added through registerJobListener; this class never attaches them to the Quartz
     * scheduler.
     */
    private List<Pair<JobListener, ScheduleJobListenerFilter>> jobListeners;

    public void init(){
        if(initialized) {
            return;
        }

        try {
            // Null if QuartzContext never created a scheduler; the next line then throws, the
            // error is logged and initialized stays false.
            scheduler = QuartzContext.getInstance().getScheduler();
            scheduler.getListenerManager().addSchedulerListener(new FineSchedulerListener());
            scheduler.getListenerManager().addJobListener(new FineJobListener());
            // Set last, so a failed init can be retried by calling init again.
            initialized = true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Only drops the reference; QuartzContext.destroy shuts the scheduler down, and listeners
     * already attached stay on it.
     */
    public void destroy(){
        if(!initialized) {
            return;
        }

        this.scheduler = null;
        initialized = false;
    }

    public static ScheduleJobManager getInstance(){
        return scheduleJobManager;
    }

    /**
     * The job detail is stored with the first trigger, and later triggers are scheduled alone, so
     * they must already name this job's key. An empty list stores nothing. An error stops the
     * loop, keeps the triggers already scheduled, and is only logged.
     */
    public void addJob(String jobName, String jobGroup, String jobDescription, Class<? extends Job> jobClass, List<Trigger> triggerList, Map<String, Object> dataMap){
        try{
            JobDetail jobDetail = JobBuilder.newJob(jobClass).withDescription(jobDescription).withIdentity(jobName, jobGroup).build();
            if(dataMap != null){
                // Entries are copied one by one into the detail's own JobDataMap, so later changes
                // to the dataMap itself do not reach the job.
                for(String key : dataMap.keySet()){
                    jobDetail.getJobDataMap().put(key, dataMap.get(key));
                }
            }

            for(int i=0;i<triggerList.size();i++){
                Trigger taskTrigger = triggerList.get(i);
                if(i == 0){
                    /*
                     * scheduleJob(JobDetail jobDetail, Trigger trigger)仅用于添加没有声明jobKey的Trigger,否则用Quartz会报错
                     */
                    scheduler.scheduleJob(jobDetail, taskTrigger);
                } else {
                    scheduler.scheduleJob(taskTrigger);
                }
            }
        } catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * Same as the list form with one trigger, except the error is logged and then rethrown to the
     * caller.
     */
    public void addJob(String jobName, String jobGroup, String jobDescription, Class<? extends Job> jobClass, Trigger task, Map<String, Object> dataMap) throws Exception{
        try{
            JobDetail jobDetail = JobBuilder.newJob(jobClass).withDescription(jobDescription).withIdentity(jobName, jobGroup).build();
            if(dataMap != null){
                for(String key : dataMap.keySet()){
                    jobDetail.getJobDataMap().put(key, dataMap.get(key));
                }
            }        
            scheduler.scheduleJob(jobDetail, task);
        } catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * The given JobDataMap becomes the job's data as a whole, with no entry-by-entry copy; errors
     * are only logged.
     */
    public void addJob(String jobName, String jobGroup, String jobDescription, Class<? extends Job> jobClass, Trigger task, JobDataMap dataMap){
        try{
            JobDetail jobDetail = JobBuilder.newJob(jobClass)
                    .setJobData(dataMap)
                    .withDescription(jobDescription)
                    .withIdentity(jobName, jobGroup)
                    .build();
            scheduler.scheduleJob(jobDetail, task);
        } catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * 删除调度任务
     * 删除job的同时要删除job对应的trigger。
     * @param jobName job名
     * @param jobGroup job组名
     */
    @SuppressWarnings("unchecked")
    public void removeJob(String jobName,String jobGroup){
        // Returns before deleteJob when the job has no triggers, so only jobs that still have
        // triggers are removed here.
        try{
            JobKey jobKey = JobKey.jobKey(jobName, jobGroup);
            List<Trigger> taskTriggers = (List<Trigger>) scheduler.getTriggersOfJob(jobKey);
            if(taskTriggers == null || taskTriggers.isEmpty()){
                return;
            }
            for(Trigger taskTrigger : taskTriggers){
                // Each trigger is paused and then unscheduled before the job itself is deleted.
                scheduler.pauseTrigger(taskTrigger.getKey());
                scheduler.unscheduleJob(taskTrigger.getKey());
            }
            scheduler.deleteJob(jobKey);
        }catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 暂停调度任务
     * @param jobName job名
     * @param jobGroup job组名
     */
    public void pauseJob(String jobName,String jobGroup){
        try{
            JobKey jobKey = JobKey.jobKey(jobName, jobGroup);
            scheduler.pauseJob(jobKey);
        }catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 恢复调度任务
     * @param jobName job名
     * @param jobGroup job组名
     */
    public void resumeJob(String jobName,String jobGroup){
        try{
            JobKey jobKey = JobKey.jobKey(jobName, jobGroup);
            scheduler.resumeJob(jobKey);
        }catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 获取当前正在执行的job的job名的数组
     * @return job名的数组
     */
    @SuppressWarnings("unchecked")
    public String[] getCurrentlyExecutingJobNames(){
        try{
            // Collects names only, without groups, so jobs with equal names in two groups both
            // appear.
            List<String> executingJobs = new ArrayList<String>();
            List<JobExecutionContext> executingJobContexts  = scheduler.getCurrentlyExecutingJobs();
            if(executingJobContexts != null && executingJobContexts.size() > 0){
                for(JobExecutionContext jobContext : executingJobContexts){
                    executingJobs.add(jobContext.getJobDetail().getKey().getName());
                }
                return executingJobs.toArray(new String[executingJobs.size()]);
            }
        }catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Reached when nothing is running or the query failed, so callers always get an array,
        // never null.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 判断job是否正在执行
     * @param jobName job名
     * @return 是否正在执行
     */
    @SuppressWarnings("unchecked")
    public boolean checkJobIsExecuting(String jobName){
        try{
            boolean isExecuting = false;
            List<JobExecutionContext> executingJobContexts = scheduler.getCurrentlyExecutingJobs();
            if(executingJobContexts != null && executingJobContexts.size() > 0){
                for(JobExecutionContext jobContext : executingJobContexts){
                    String name = jobContext.getJobDetail().getKey().getName();
                    // Also matches jobs derived from this one by suffix. For example, jobName
                    // report matches report_restart_2 and report_ResultJob_x but not report_x, and
                    // groups are ignored.
                    if(ComparatorUtils.equals(name, jobName) || name.startsWith(jobName + "_onceTrigger_")
                            || name.startsWith(jobName + "_restart_") || name.startsWith(jobName + "_ExecuteJob_")
                            || name.startsWith(jobName + "_ResultJob_")){
                        isExecuting = true;
                        break;
                    }
                }
            }
            return isExecuting;
        }catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // A failed query reads as not executing.
            return false;
        }
    }

    /**
     * 获取触发器的下次执行时间
     * @param taskTriggers 触发器集合
     * @return 下次执行时间
     */
    
    public Date getTriggersNextFireTime(List<Trigger> taskTriggers){
        // Returns the earliest next fire time, or null for a null or empty list or on error. For
        // example, triggers due at 10:00, 09:30 and 11:00 give 09:30.
        try{
            Date nextFireTime = null;
            if(taskTriggers == null || taskTriggers.isEmpty()){
                return nextFireTime;
            }
            
            for(int i=0;i<taskTriggers.size();i++){
                Trigger taskTrigger = taskTriggers.get(i);
                Date fireTime = taskTrigger.getNextFireTime();
                if(nextFireTime == null || fireTime.getTime() < nextFireTime.getTime()){
                    nextFireTime = fireTime;
                }
            }
            
            return nextFireTime;
        } catch(Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(),e);
        }
        return null;
    }

    /**
     * 获取job的下次执行时间
     * @param jobName job名
     * @param jobGroup job组名
     * @return 下次执行时间
     */
    @SuppressWarnings("unchecked")
    public Date getJobNextFireTime(String jobName,String jobGroup){
        Date nextFireTime;
        JobKey jobKey = JobKey.jobKey(jobName, jobGroup);
        try {
            // Takes the job's current triggers, so an unknown job or a job with no triggers yields
            // null through getTriggersNextFireTime.
            List<Trigger> taskTriggers = (List<Trigger>) scheduler.getTriggersOfJob(jobKey);
            nextFireTime = getTriggersNextFireTime(taskTriggers);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
        return nextFireTime;
    }

    /**
     * 判断job是否存在
     * @param jobName job名
     * @param jobGroup job组名
     * @return job是否存在
     */
    public boolean checkJobIsExist(String jobName,String jobGroup){
        JobKey jobKey = JobKey.jobKey(jobName, jobGroup);
        try {
            // False is also returned on error, so callers cannot tell a missing job from a failed
            // query.
            return scheduler.checkExists(jobKey);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 注册调度任务监听器，
     *
     * 用于监听调度任务在执行之前和调度任务结束之后发生的事件
     *
     * @param jobListener jobListener 监听器
     * @param filter 监听的范围
     */
    public void registerJobListener(JobListener jobListener, ScheduleJobListenerFilter filter) {
        // Null arguments are ignored, and the same pair may be added more than once.
        if (jobListener != null && filter != null) {
            jobListeners.add(new Pair<JobListener, ScheduleJobListenerFilter>(jobListener, filter));
        }
    }

    /**
     * 获取所有的调度任务监听器
     * @return 不可变的监听器列表
     */
    public List<Pair<JobListener, ScheduleJobListenerFilter>> getJobListeners() {
        // Read-only view over the live list, so later registrations show up in it.
        return Collections.unmodifiableList(this.jobListeners);
    }

    private ScheduleJobManager(){
        this.jobListeners = new ArrayList<Pair<JobListener, ScheduleJobListenerFilter>>();
    }
}
