/*
 * Holds the bytes, content type and file name of a mail file, and wraps the bytes as a
 * ByteArrayDataSource for the mail API.
 */
package com.fr.base;

import javax.mail.util.ByteArrayDataSource;

/**
 * A file sent with a mail, as an attachment or as an image inside its body.
 */
public class EmailAttachment {

    private final byte[] bytes;
    private final String contentType;
    private final String fileName;

    public EmailAttachment(byte[] bytes, String contentType, String fileName) {
        this.bytes = bytes;
        this.contentType = contentType;
        this.fileName = fileName;
    }

    /**
     * Each call makes a new data source over the same held array.
     */
    public ByteArrayDataSource getByteArrayDataSource() {
        return new ByteArrayDataSource(bytes, contentType);
    }

    public String getFileName() {
        return fileName;
    }
}
