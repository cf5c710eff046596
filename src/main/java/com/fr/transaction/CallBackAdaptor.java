package com.fr.transaction;

public class CallBackAdaptor implements WorkerCallBack {

	/**
	 * 提交前
	 *
	 * @return 为true通过, false 拒绝
	 */
	public boolean beforeCommit() {
		// True lets the commit proceed; false makes the helper abort and roll back.
		return true;
	}

	/**
	 * 提交后
	 */
	public void afterCommit() {
	}

	/**
	 * 回滚后
	 */
	public void afterRollback() {
	}

	



}
