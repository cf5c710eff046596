/*
 * Local-disk implementation of AttachmentFileBase: every operation goes through ResourceIOUtils on
 * the path joined from repository and file name.
 */
package com.fr.cache;

import com.fr.general.CommonIOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.io.InputStream;

/**
 * 基于本地磁盘存储的实现
 */
public class DefaultAttachment extends AttachmentFileBase {

    public DefaultAttachment(String repository, String fileName) {
        super(repository, fileName);
    }

    @Override
    public void storeFile(InputStream inputStream) {
        ResourceIOUtils.write(getPath(), inputStream);
    }

    /**
     * Opens a stream with getInput and reads it fully into a byte array. The stream is closed in
     * finally, even when the read fails.
     */
    @Override
    public byte[] getFile() {
        InputStream is = null;
        try {
            is = getInput();
            return ResourceIOUtils.inputStream2Bytes(is);
        } finally {
            CommonIOUtils.close(is);
        }
    }

    @Override
    public void removeFile() {
        ResourceIOUtils.delete(getPath());
    }

    @Override
    public boolean exist() {
        return ResourceIOUtils.exist(getPath());
    }

    @Override
    public InputStream getInput() {
        return ResourceIOUtils.read(getPath());
    }

    @Override
    public long getLength() {
        return ResourceIOUtils.getLength(getPath());
    }

    /**
     * Recomputed from the two fields on every call.
     */
    private String getPath() {
        return StableUtils.pathJoin(repository, fileName);
    }
}
