/*
 * Default creator that places attachments under assets/temp_attach, using the given uuid or a
 * generated name.
 */
package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;
import com.fr.cache.DefaultAttachment;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

public class DefaultAttachmentCreator extends AttachmentFileCreator {

    private static final String REPO = StableUtils.pathJoin("assets", "temp_attach");

    @Override
    public AttachmentFileBase createFile(String uuid) {
        if (StringUtils.isNotEmpty(uuid)) {
            return new DefaultAttachment(REPO, uuid);
        }
        return new DefaultAttachment(REPO, getRandomName());
    }

    private String getRandomName() {
        // Produces "MapCache" + current millis + "_" + 0..999; two calls in the same millisecond
        // can return the same name.
        return "MapCache" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000);
    }
}
