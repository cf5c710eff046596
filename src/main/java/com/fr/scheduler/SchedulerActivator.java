/*
 * Module activator that starts and stops the scheduler and registers the Quartz table entities.
 * start needs the config database context: it detects the database dialect from a live connection
 * inside a session, then starts Quartz with the context's Hibernate properties. It closes the
 * session, and only then initializes ScheduleJobManager, so the manager sees the created
 * scheduler. stop reverses the order: the manager drops its reference first, then Quartz is shut
 * down.
 */
package com.fr.scheduler;

import com.fr.config.BaseDBEnv;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.scheduler.quartz.entity.QuartzBlobTriggers;
import com.fr.scheduler.quartz.entity.QuartzCalendars;
import com.fr.scheduler.quartz.entity.QuartzCronTriggers;
import com.fr.scheduler.quartz.entity.QuartzFiredTriggers;
import com.fr.scheduler.quartz.entity.QuartzJobDetail;
import com.fr.scheduler.quartz.entity.QuartzJobLocks;
import com.fr.scheduler.quartz.entity.QuartzJobTriggers;
import com.fr.scheduler.quartz.entity.QuartzPausedTriggersGRPS;
import com.fr.scheduler.quartz.entity.QuartzScheduleState;
import com.fr.scheduler.quartz.entity.QuartzSimpleTriggers;
import com.fr.scheduler.quartz.entity.QuartzSimpropTriggers;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.jdbc.AbstractWork;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class SchedulerActivator extends Activator implements Prepare {

    @Override
    public void start() {
        try{
            final DBContext context = BaseDBEnv.getDBContext();
            if (context == null) {
                // Thrown only to be caught and logged below, so start returns without a scheduler
                // when the config database is missing.
                throw new IllegalArgumentException("ConfigDBActivator must start before SchedulerActivator");
            }
            DBSession session = context.openSession();
            // doWork supplies a raw JDBC connection, which dialect detection needs.
            session.doWork(new AbstractWork() {
                @Override
                public void execute(Connection connection) throws SQLException {
                    Dialect dialect = DialectFactory.generateDialect(connection);
                    Properties hibernateProperties = context.getDBProperties();
                    QuartzContext.getInstance().initScheduler(hibernateProperties, dialect);
                }
            });
            session.closeSession();
            // Must follow initScheduler, because init reads QuartzContext's scheduler.
            ScheduleJobManager.getInstance().init();
        } catch (Exception e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void stop() {
        ScheduleJobManager.getInstance().destroy();
        QuartzContext.getInstance().destroy();
    }

    @Override
    public void prepare() {
        // Adds one entity class per Quartz table, such as job details, triggers, calendars, fired
        // triggers and locks, under the base entity key.
        addMutable(
                BaseDBConstant.BASE_ENTITY_KEY,
                new Class[] {
                    QuartzJobDetail.class,
                    QuartzJobTriggers.class,
                    QuartzSimpropTriggers.class,
                    QuartzCronTriggers.class,
                    QuartzBlobTriggers.class,
                    QuartzCalendars.class,
                    QuartzSimpleTriggers.class,
                    QuartzFiredTriggers.class,
                    QuartzPausedTriggersGRPS.class,
                    QuartzScheduleState.class,
                    QuartzJobLocks.class
                });
    }
}
