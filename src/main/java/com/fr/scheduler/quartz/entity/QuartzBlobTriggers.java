/*
 * Maps QRTZ_BLOB_TRIGGERS: the trigger key plus a large-object column, BLOB_DATA, holding the
 * trigger's serialized bytes.
 */
package com.fr.scheduler.quartz.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

/**
 * 序列化保存的自定义触发器
 */
@Entity
@Table(name = "QRTZ_BLOB_TRIGGERS")
public class QuartzBlobTriggers extends AbstractQuartzTrigger {

    @Lob
    @Column(name = "BLOB_DATA", length = Integer.MAX_VALUE)
    private byte[] blobData;
}
