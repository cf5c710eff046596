/*
 * Abstract creator that turns a uuid into an attachment file object.
 */
package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;

/**
 * 生成附件的抽象类
 */
public abstract class AttachmentFileCreator {

    public abstract AttachmentFileBase createFile(String uuid);
}
