/*
 * Persisted record of one sent mail in table fine_record_email: receiver, title, sender, content,
 * a result flag, detail text and the session id, with id and time coming from AbstractMessage.
 * Code builds it with build and then, if needed, chains withSessionID, which sets the one field
 * build leaves out; the public no-argument constructor is what the persistence layer uses to make
 * instances when loading rows.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * email message entity bean: one mail sent, with the session that sent it.
 *
 */
@Entity
@Table(name = "fine_record_email")
public class EmailMessage extends AbstractMessage {

    private static final String COLUMN_TO = "receiver";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_FROM = "sender";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_RESULT = "result";
    private static final String COLUMN_DETAIL = "detail";
    private static final String COLUMN_SESSION_ID = "sessionid";

    /**
     * Length 65536 lets receiver, title, content and detail go past the 255-character default of
     * the column annotation; sender and sessionid keep that default.
     */
    @Column(name = COLUMN_TO, length = 65536)
    private String to;
    @Column(name = COLUMN_TITLE, length = 65536)
    private String title;
    @Column(name = COLUMN_FROM)
    private String from;
    @Column(name = COLUMN_CONTENT, length = 65536)
    private String content;
    @Column(name = COLUMN_RESULT)
    private boolean result;
    @Column(name = COLUMN_DETAIL, length = 65536)
    private String detail;
    @Column(name = COLUMN_SESSION_ID)
    private String sessionID;

    public EmailMessage() {
    }

    /**
     * Private, so instances made in code go through build; sessionID stays null here.
     */
    private EmailMessage(String to, String title, String from, String content, boolean result, String detail) {
        this.to = to;
        this.title = title;
        this.from = from;
        this.content = content;
        this.result = result;
        this.detail = detail;
    }

    /**
     * Forwards every argument unchecked, so nulls are stored as given.
     */
    public static EmailMessage build(String to, String title, String from, String content, boolean result, String detail) {
        return new EmailMessage(to, title, from, content, result, detail);
    }

    /**
     * Sets the field on this same instance and returns it, so it chains as
     * build(...).withSessionID(id).
     */
    public EmailMessage withSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
