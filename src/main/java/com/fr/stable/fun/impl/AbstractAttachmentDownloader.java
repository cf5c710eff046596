/*
 * Base attachment downloader that reports API level 1, marks itself by runtime class name and
 * accepts every holder through its selector.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.AttachmentDownloader;
import com.fr.stable.fun.assist.Selector;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractAttachmentDownloader extends AbstractProvider implements AttachmentDownloader {
	
	@Override
	public int currentAPILevel() {
		return 1;
	}
	
	@Override
	public String mark4Provider() {
		return getClass().getName();
	}
	
	/**
	 * Subclasses that should act only for some holders override this with their own Selector.
	 */
	@Override
	public Selector selector() {
		return Selector.ALWAYS;
	}
}
