/*
 * Persisted record of one text message in table fine_record_sms: username, mobile number, content,
 * a result flag and detail text, with id and time from AbstractMessage set at construction. Code
 * builds it with build, while the public no-argument constructor serves the persistence layer when
 * it loads rows.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * sms message entity bean: one text message sent to one mobile number.
 *
 */
@Entity
@Table(name = "fine_record_sms")
public class SMSMessage extends AbstractMessage {

    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_MOBILE = "mobile";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_RESULT = "result";
    private static final String COLUMN_DETAIL = "detail";

    /**
     * username and mobile keep the 255-character default of the column annotation; content and
     * detail are declared 65536 long.
     */
    @Column(name = COLUMN_USERNAME)
    private String username;
    @Column(name = COLUMN_MOBILE)
    private String mobile;
    @Column(name = COLUMN_CONTENT, length = 65536)
    private String content;
    @Column(name = COLUMN_RESULT)
    private boolean result;
    @Column(name = COLUMN_DETAIL, length = 65536)
    private String detail;

    public SMSMessage() {
    }

    /**
     * Private so that instances made in code go through build, which sets every field at once;
     * there is no session id as on EmailMessage.
     */
    private SMSMessage(String username, String mobile, String content, boolean result, String detail) {
        this.username = username;
        this.mobile = mobile;
        this.content = content;
        this.result = result;
        this.detail = detail;
    }

    /**
     * Forwards unchecked, so nulls are stored as given.
     */
    public static SMSMessage build(String username, String mobile, String content, boolean result, String detail) {
        return new SMSMessage(username, mobile, content, result, detail);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
}
