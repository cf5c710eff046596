/*
 * Gives RecoverableTask empty execute and undo methods, so subclasses override only what they
 * need.
 */
package com.fr.plugin.context.adaptor;

import com.fr.plugin.context.hotdeploy.RecoverableTask;

/**
 *
 * 可回滚任务的适配器，如果不需要实现， 可以继承它偷偷懒。
 */
public abstract class RecoverableTaskAdaptor implements RecoverableTask {


	@Override
	public void execute() {
		
	}
	
	@Override
	public void undo() {
		
	}
}
