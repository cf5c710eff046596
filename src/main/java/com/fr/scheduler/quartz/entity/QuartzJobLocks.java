/*
 * Maps QRTZ_LOCKS, one row per scheduler and lock name, with no other columns.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * 以数据库行加锁时用的锁
 */
@Entity
@Table(name = "QRTZ_LOCKS")
public class QuartzJobLocks extends AbstractQuartzEntity {

    @Id
    @Column(name = "LOCK_NAME", length = 40)
    private String lockName;
}
