/*
 * Singleton that owns the Quartz scheduler. initScheduler builds Quartz properties from the
 * Hibernate connection settings and a database dialect, creates a JDBC-backed scheduler from them
 * and starts it, and destroy shuts it down. The scheduler reference that other classes read is set
 * only by initScheduler.
 */
package com.fr.scheduler;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.SchedulerFactory;
import com.fr.third.v2.org.quartz.impl.StdSchedulerFactory;

import java.util.Properties;

public class QuartzContext {
    /**
     * Stays null if initScheduler is never called or fails before the factory returns a scheduler.
     */
    private Scheduler scheduler = null;

    private static final QuartzContext INSTANCE = new QuartzContext();
    
    private QuartzContext(){
    }
    
    public static QuartzContext getInstance(){
        return INSTANCE;
    }
      
    /**
     * Failures are logged, not thrown; if start fails after creation, getScheduler still returns
     * the unstarted scheduler.
     */
    public void initScheduler(Properties props, Dialect dialect){
        try{
            Properties quartzSchedulerProperties = initQuartzProperties(props, dialect);
            SchedulerFactory schedulerFactory = new StdSchedulerFactory(quartzSchedulerProperties);
            scheduler = schedulerFactory.getScheduler();
            scheduler.start();
            FineLoggerFactory.getLogger().info("Scheduler has been started...");
        } catch(Exception e){
            FineLoggerFactory.getLogger().error("Scheduler start error",e);
        }
    }
    
    private Properties initQuartzProperties(Properties hibernateProperties, Dialect dialect) throws Exception{
        Properties quartzPropers = new Properties();
        quartzPropers.put("com.fr.third.v2.org.quartz.jobStore.class", "com.fr.third.v2.org.quartz.impl.jdbcjobstore.JobStoreTX");
        // myDS is only a name that links the job store to the dataSource keys below.
        quartzPropers.put("com.fr.third.v2.org.quartz.jobStore.dataSource","myDS");
        quartzPropers.put("com.fr.third.v2.org.quartz.dataSource.myDS.connectionProvider.class","com.fr.schedule.feature.ScheduleConnection");
        // Non-clustered, so this scheduler assumes it is the only one using these tables.
        quartzPropers.put("com.fr.third.v2.org.quartz.jobStore.isClustered",false);
        String schemaPrefix = hibernateProperties.getProperty("hibernate.default_schema");
        // For example, schema fine gives fine.QRTZ_, which qualifies the tables with that schema;
        // with no schema the prefix is plain QRTZ_.
        quartzPropers.put("com.fr.third.v2.org.quartz.jobStore.tablePrefix", StringUtils.isEmpty(schemaPrefix) ? "QRTZ_" : schemaPrefix + ".QRTZ_");
        quartzPropers.put("com.fr.third.v2.org.quartz.jobStore.useProperties", false);
        quartzPropers.put("com.fr.third.v2.org.quartz.threadPool.class", "com.fr.third.v2.org.quartz.simpl.SimpleThreadPool");
        quartzPropers.put("com.fr.third.v2.org.quartz.threadPool.threadCount","40");
        quartzPropers.put("com.fr.third.v2.org.quartz.dataSource.myDS.maxConnections","20");
        quartzPropers.put("com.fr.third.v2.org.quartz.dataSource.myDS.URL", hibernateProperties.getProperty("hibernate.connection.url"));
        quartzPropers.put("com.fr.third.v2.org.quartz.dataSource.myDS.driver", hibernateProperties.getProperty("hibernate.connection.driver_class"));
        // Falls back to root when no username is configured.
        quartzPropers.put("com.fr.third.v2.org.quartz.dataSource.myDS.user",   hibernateProperties.getProperty("hibernate.connection.username", "root"));
        quartzPropers.put("com.fr.third.v2.org.quartz.dataSource.myDS.password", hibernateProperties.getProperty("hibernate.connection.password", ""));
        // The dialect supplies both the property key and the Quartz JDBC delegate class that suits
        // the detected database.
        quartzPropers.put(dialect.quartzDelegateKey(), dialect.quartzDelegateClass());
        return quartzPropers;
    }
    
    public Scheduler getScheduler(){
        return this.scheduler;
    }

    public void destroy(){
        try {
            // waits for the scheduler thread and the running jobs, so none uses FineDB after it stops
            scheduler.shutdown(true);
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
