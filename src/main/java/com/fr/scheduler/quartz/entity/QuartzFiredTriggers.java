/*
 * Maps QRTZ_FIRED_TRIGGERS, one row per firing, keyed by scheduler and ENTRY_ID rather than by
 * trigger, so one trigger may have several rows.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * 正在执行的触发器
 */
@Entity
@Table(name = "QRTZ_FIRED_TRIGGERS")
public class QuartzFiredTriggers extends AbstractQuartzEntity {

    @Id
    @Column(name = "ENTRY_ID", length = 95)
    private String entryId;

    @Column(name = "TRIGGER_NAME", length = 200, nullable = false)
    private String triggerName;

    @Column(name = "TRIGGER_GROUP", length = 200, nullable = false)
    private String triggerGroup;

    @Column(name = "INSTANCE_NAME", length = 200, nullable = false)
    private String instanceName;

    /**
     * Primitive long and int columns always hold a value, while the Boolean flags below may be
     * null.
     */
    @Column(name = "FIRED_TIME")
    private long firedTime;

    @Column(name = "SCHED_TIME")
    private long schedTime;

    @Column(name = "PRIORITY")
    private int priority;

    @Column(name = "STATE", length = 16, nullable = false)
    private String state;

    /**
     * Job name and group may be null, unlike the trigger name, the trigger group and the instance
     * name.
     */
    @Column(name = "JOB_NAME", length = 200)
    private String jobName;

    @Column(name = "JOB_GROUP", length = 200)
    private String jobGroup;

    @Column(name = "IS_NONCONCURRENT")
    private Boolean nonConcurrent;

    @Column(name = "REQUESTS_RECOVERY")
    private Boolean requestsRecovery;
}
