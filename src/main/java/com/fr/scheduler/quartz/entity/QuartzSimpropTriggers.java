/*
 * Maps QRTZ_SIMPROP_TRIGGERS, where trigger kinds without a table of their own keep their settings
 * in generic slots: three strings and two each of int, long, decimal and boolean. What a slot
 * means is up to the trigger kind that writes it.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.math.BigDecimal;

/**
 * 以通用属性保存的触发器(日历间隔, 每日时段)
 */
@Entity
@Table(name = "QRTZ_SIMPROP_TRIGGERS")
public class QuartzSimpropTriggers extends AbstractQuartzTrigger {

    @Column(name = "STR_PROP_1", length = 512)
    private String strProp1;

    @Column(name = "STR_PROP_2", length = 512)
    private String strProp2;

    @Column(name = "STR_PROP_3", length = 512)
    private String strProp3;

    /**
     * Wrapper types, unlike the primitive longs of QuartzSimpleTriggers, so a slot the trigger
     * kind leaves unused can stay NULL.
     */
    @Column(name = "INT_PROP_1")
    private Integer intProp1;

    @Column(name = "INT_PROP_2")
    private Integer intProp2;

    @Column(name = "LONG_PROP_1")
    private Long longProp1;

    @Column(name = "LONG_PROP_2")
    private Long longProp2;

    /**
     * Precision 13 with scale 4 leaves nine digits before the point and four after, e.g.
     * 123456789.1234.
     */
    @Column(name = "DEC_PROP_1", precision = 13, scale = 4)
    private BigDecimal decProp1;

    @Column(name = "DEC_PROP_2", precision = 13, scale = 4)
    private BigDecimal decProp2;

    @Column(name = "BOOL_PROP_1")
    private Boolean boolProp1;

    @Column(name = "BOOL_PROP_2")
    private Boolean boolProp2;
}
