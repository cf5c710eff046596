/*
 * Maps the SCHED_NAME column shared by every Quartz table, as part of each subclass's composite
 * primary key.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.io.Serializable;

/**
 * Quartz的表都以调度器名开头的联合主键区分各调度器的行
 */
@MappedSuperclass
public abstract class AbstractQuartzEntity implements Serializable {

    @Id
    @Column(name = "SCHED_NAME", length = 120)
    private String schedName;
}
