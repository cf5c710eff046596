/*
 * Maps QRTZ_SIMPLE_TRIGGERS, adding to the trigger columns of AbstractQuartzTrigger how often a
 * simple trigger repeats, at what interval, and how many times it has fired.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 简单触发器的重复次数和间隔
 */
@Entity
@Table(name = "QRTZ_SIMPLE_TRIGGERS")
public class QuartzSimpleTriggers extends AbstractQuartzTrigger {

    /**
     * Held as primitive long, so a new entity writes 0 rather than NULL.
     */
    @Column(name = "REPEAT_COUNT")
    private long repeatCount;

    @Column(name = "REPEAT_INTERVAL")
    private long repeatInterval;

    @Column(name = "TIMES_TRIGGERED")
    private long timesTriggered;
}
