/*
 * Provider whose selector decides which holders' attachments it downloads.
 */
package com.fr.stable.fun;

import com.fr.stable.fun.assist.Selector;

/**
 * Downloads the attachments of the holders its selector accepts.
 */
public interface AttachmentDownloader extends Provider {

    Selector selector();
}
