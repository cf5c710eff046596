/*
 * JPA entity for table fine_intelli_focus_point, with one row per recorded call. pk and time get
 * their values when the object is constructed. create fills id, text and source, and leaves
 * username, ip and title null for the setters to fill.
 */
package com.fr.intelli.record;

import com.fr.log.converter.DateTypeConverter;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

import java.util.Date;
import java.util.UUID;

/**
 * One use of a {@link Focus} function.
 */
@Entity
@Table(name = "fine_intelli_focus_point")
public class FocusPoint {

    /**
     * The record's own key; id is the function's, which many records share.
     */
    @Id
    @Column(name = "pk")
    private String pk = UUID.randomUUID().toString();
    /**
     * Function id, not unique: every call of one function stores the same value here.
     */
    @Column(name = "id")
    private String id;
    @Column(name = "text")
    private String text;
    @Column(name = "source")
    private int source;
    /**
     * Defaults to the moment of construction, that is when create runs, not when the row is
     * persisted.
     */
    @Column(name = "time")
    @Convert(converter = DateTypeConverter.class)
    private Date time = new Date();
    @Column(name = "username")
    private String username;
    @Column(name = "ip")
    private String ip;
    @Column(name = "title")
    private String title;

    public FocusPoint() {
    }

    public static FocusPoint create(String id, String text, int source) {
        FocusPoint point = new FocusPoint();
        point.id = id;
        point.text = text;
        point.source = source;
        return point;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
