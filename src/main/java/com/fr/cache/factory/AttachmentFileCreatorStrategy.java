/*
 * Process-wide singleton holding the current AttachmentFileCreator in a volatile field, so a
 * creator set by one thread is seen by all; getCreator returns null until setCreator is called.
 */
package com.fr.cache.factory;

/**
 * 持有当前生成附件文件的方式，由附件模块启动时设置
 */
public class AttachmentFileCreatorStrategy {

    private static final AttachmentFileCreatorStrategy instance = new AttachmentFileCreatorStrategy();

    private volatile AttachmentFileCreator creator;

    public static AttachmentFileCreatorStrategy getInstance() {
        return instance;
    }

    public AttachmentFileCreator getCreator() {
        return creator;
    }

    public void setCreator(AttachmentFileCreator creator) {
        this.creator = creator;
    }
}
