/*
 * Maps QRTZ_TRIGGERS, keyed by scheduler, trigger name and group. Each row links the trigger to
 * its job by name and group and records its state, type, timing and calendar.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

/**
 * Quartz的触发器, 属于一个任务
 */
@Entity
@Table(name = "QRTZ_TRIGGERS")
public class QuartzJobTriggers extends AbstractQuartzTrigger {

    @Column(name = "JOB_NAME", length = 200, nullable = false)
    private String jobName;

    @Column(name = "JOB_GROUP", length = 200, nullable = false)
    private String jobGroup;

    @Column(name = "DESCRIPTION", length = 250)
    private String description;

    /**
     * Boxed Long and Integer columns may be null; START_TIME is a primitive long and so always
     * holds a value.
     */
    @Column(name = "NEXT_FIRE_TIME")
    private Long nextFireTime;

    @Column(name = "PREV_FIRE_TIME")
    private Long prevFireTime;

    @Column(name = "PRIORITY")
    private Integer priority;

    @Column(name = "TRIGGER_STATE", length = 16, nullable = false)
    private String triggerState;

    @Column(name = "TRIGGER_TYPE", length = 8, nullable = false)
    private String triggerType;

    @Column(name = "START_TIME")
    private long startTime;

    @Column(name = "END_TIME")
    private Long endTime;

    @Column(name = "CALENDAR_NAME", length = 200)
    private String calendarName;

    @Column(name = "MISFIRE_INSTR")
    private Integer misfireInstr;

    /**
     * Per-trigger data, stored as a large object like the job's own JOB_DATA.
     */
    @Lob
    @Column(name = "JOB_DATA", length = Integer.MAX_VALUE)
    private byte[] jobData;
}
