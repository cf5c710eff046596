/*
 * Maps rows of the QRTZ_PAUSED_TRIGGER_GRPS table; each row names one paused trigger group by its
 * TRIGGER_GROUP key of at most 200 characters.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * 暂停的触发器组
 */
@Entity
@Table(name = "QRTZ_PAUSED_TRIGGER_GRPS")
public class QuartzPausedTriggersGRPS extends AbstractQuartzEntity {

    @Id
    @Column(name = "TRIGGER_GROUP", length = 200)
    private String triggerGroup;
}
