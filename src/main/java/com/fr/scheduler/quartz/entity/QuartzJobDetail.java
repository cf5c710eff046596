/*
 * Maps QRTZ_JOB_DETAILS, keyed by scheduler, job name and job group, with the job class name
 * required and the job data stored as a large object.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

/**
 * Quartz的任务
 */
@Entity
@Table(name = "QRTZ_JOB_DETAILS")
public class QuartzJobDetail extends AbstractQuartzEntity {

    @Id
    @Column(name = "JOB_NAME", length = 200)
    private String jobName;

    @Id
    @Column(name = "JOB_GROUP", length = 200)
    private String jobGroup;

    @Column(name = "DESCRIPTION", length = 250)
    private String description;

    @Column(name = "JOB_CLASS_NAME", length = 250, nullable = false)
    private String jobClassName;

    /**
     * Primitive booleans: these four flags always hold true or false, and are false for a new
     * entity.
     */
    @Column(name = "IS_DURABLE")
    private boolean durable;

    @Column(name = "IS_NONCONCURRENT")
    private boolean nonConcurrent;

    @Column(name = "IS_UPDATE_DATA")
    private boolean updateData;

    @Column(name = "REQUESTS_RECOVERY")
    private boolean requestsRecovery;

    /**
     * JOB_DATA may be null.
     */
    @Lob
    @Column(name = "JOB_DATA", length = Integer.MAX_VALUE)
    private byte[] jobData;
}
