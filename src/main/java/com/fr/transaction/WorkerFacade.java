/*
 * A Worker that also supplies the callbacks run around its transaction.
 */
package com.fr.transaction;

import java.util.List;

/**
 * 带回调的 Worker
 */
public interface WorkerFacade extends Worker {

    List<WorkerCallBack> getCallBacks();
}
