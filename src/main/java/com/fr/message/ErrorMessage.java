/*
 * Persisted error record in table fine_record_error: message, trace, display name, ip, tname,
 * time, user role and username. It does not extend AbstractMessage, so it keeps its own key and
 * stores time as a Date rather than epoch milliseconds.
 */
package com.fr.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

import java.util.Date;
import java.util.UUID;

/**
 * error message entity bean: an error, its trace, and who met it where and when.
 *
 */
@Entity
@Table(name = "fine_record_error")
public class ErrorMessage {

    /**
     * Random UUID assigned at construction, distinct for each instance.
     */
    @Id
    @Column(name = "id")
    private String id = UUID.randomUUID().toString();
    @Column(name = "msg")
    private String msg;
    @Column(name = "trace")
    private String trace;
    @Column(name = "displayName")
    private String displayName;
    @Column(name = "ip")
    private String ip;
    @Column(name = "tname")
    private String tname;
    @Column(name = "time")
    private Date time;
    @Column(name = "userRole")
    private String userRole;
    @Column(name = "username")
    private String username;
}
