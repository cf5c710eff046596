/*
 * Base of persisted message records: each new instance gets a random UUID string as its key and
 * its creation time in epoch milliseconds, stored in columns whose names the public constants hold
 * for other code to reuse.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.util.UUID;

/**
 * message entity bean base: a random id and the time the message was made.
 *
 */
@MappedSuperclass
public abstract class AbstractMessage {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";

    @Id
    @Column(name = COLUMN_ID)
    private String id = UUID.randomUUID().toString();
    /**
     * Taken from the clock when the object is constructed, not when the row is saved.
     */
    @Column(name = COLUMN_TIME)
    private long time = System.currentTimeMillis();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
