/*
 * Maps rows of QRTZ_SCHEDULER_STATE. There is one row per scheduler instance, keyed by the
 * instance's name, holding when it last checked in and the interval at which it checks in.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * 集群中各调度器实例最后签到的时间
 */
@Entity
@Table(name = "QRTZ_SCHEDULER_STATE")
public class QuartzScheduleState extends AbstractQuartzEntity {

    @Id
    @Column(name = "INSTANCE_NAME", length = 200)
    private String instanceName;

    @Column(name = "LAST_CHECKIN_TIME")
    private long lastCheckinTime;

    @Column(name = "CHECKIN_INTERVAL")
    private long checkinInterval;
}
