/*
 * Describes one cached attachment: its id, type, file name and optional pixel size, plus the
 * AttachmentFileBase that holds the content. Reading, streaming and deleting the content all go
 * through that file object. Its checked get and delete exceptions are rethrown wrapped in
 * RuntimeException. toConfig and toJSONString expose only id, type and file name as a small JSON
 * object.
 */
package com.fr.cache;

import com.fr.cache.exception.AttachmentDeleteException;
import com.fr.cache.exception.AttachmentGetException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;
import com.fr.stable.StableUtils;

import java.io.InputStream;
import java.io.Serializable;

public class Attachment implements Serializable, Cloneable, JSONString {
	private static final long serialVersionUID = -7473236027008758695L;
	/**
	 * JSON keys written by toConfig.
	 */
	public static final String ID = "attach_id";
    public static final String TYPE = "attach_type";
    public static final String NAME = "filename";

    private String id;
    private String type;
    private String filename;
    private int width;
    private int height;
    private AttachmentFileBase attachmentFile;


    public Attachment(String id, String type, String filename, AttachmentFileBase attachmentFile, int width, int height) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.width = width;
        this.height = height;
        this.attachmentFile = attachmentFile;
    }

    /**
     * Width and height default to 0 when not given.
     */
    public Attachment(String id, String type, String filename, AttachmentFileBase attachmentFile) {
        this(id, type, filename, attachmentFile, 0, 0);
    }


    public String getID() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Loads the whole content into memory through the file object; a read failure surfaces
     * unchecked, wrapping the original AttachmentGetException.
     */
    public byte[] getBytes() {
        try {
            return attachmentFile.getFile();
        } catch (AttachmentGetException e) {
            throw new RuntimeException(e);
        }
    }


    public void remove() {
        try {
            attachmentFile.removeFile();
        } catch (AttachmentDeleteException e) {
            throw new RuntimeException(e);
        }
    }

    public InputStream getInputStream() {
        try {
            return attachmentFile.getInput();
        } catch (AttachmentGetException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Width, height and the storage location are left out of this JSON.
     */
    public JSONObject toConfig(){
        return new JSONObject()
                .put(TYPE, getType())
                .put(ID, getID())
                .put(NAME, getFilename());
    }

    /**
     * Reads the file object's protected repository and fileName fields directly, which works
     * because both classes share a package. It joins them the same way DefaultAttachment builds
     * its internal path.
     */
    public String getPath() {
        return StableUtils.pathJoin(attachmentFile.repository, attachmentFile.fileName);
    }


    @Override
    public String toJSONString() {
        return toConfig().toString();
    }
}
