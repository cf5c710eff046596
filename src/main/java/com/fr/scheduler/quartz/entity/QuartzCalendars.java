/*
 * Maps QRTZ_CALENDARS, keyed by scheduler and calendar name, with the serialized calendar as a
 * large object.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

/**
 * 序列化保存的日历
 */
@Entity
@Table(name = "QRTZ_CALENDARS")
public class QuartzCalendars extends AbstractQuartzEntity {

    @Id
    @Column(name = "CALENDAR_NAME", length = 200)
    private String calendarName;

    /**
     * nullable = false: every calendar row must carry its bytes.
     */
    @Lob
    @Column(name = "CALENDAR", length = Integer.MAX_VALUE, nullable = false)
    private byte[] calendar;
}
