/*
 * Maps QRTZ_CRON_TRIGGERS, keyed like every trigger table; the cron expression is required, while
 * TIME_ZONE_ID may be null.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * cron触发器的表达式和时区
 */
@Entity
@Table(name = "QRTZ_CRON_TRIGGERS")
public class QuartzCronTriggers extends AbstractQuartzTrigger {

    @Column(name = "CRON_EXPRESSION", length = 120, nullable = false)
    private String cronExpression;

    @Column(name = "TIME_ZONE_ID", length = 80)
    private String timeZoneId;
}
