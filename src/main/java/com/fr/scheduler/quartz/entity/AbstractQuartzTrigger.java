/*
 * Adds TRIGGER_NAME and TRIGGER_GROUP to the inherited SCHED_NAME, giving trigger tables a
 * three-column key: one row per scheduler, trigger name and group.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

/**
 * 触发器及其各类型属性的表, 主键为调度器名, 触发器名和组
 */
@MappedSuperclass
public abstract class AbstractQuartzTrigger extends AbstractQuartzEntity {

    @Id
    @Column(name = "TRIGGER_NAME", length = 200)
    private String triggerName;

    @Id
    @Column(name = "TRIGGER_GROUP", length = 200)
    private String triggerGroup;
}
