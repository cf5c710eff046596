/*
 * A single process-wide, unbounded first-in-first-out queue of BaseMessage objects, created lazily
 * on the first getInstance call. Producers call insertMessage and consumers call popMessage, which
 * waits until a message is available. An interruption during either call is logged and not
 * rethrown.
 */
package com.fr.message.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.message.BaseMessagePool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BaseMessagePoolImpl implements BaseMessagePool {
    private final BlockingQueue<BaseMessage> messageQueue = new LinkedBlockingQueue<BaseMessage>();
    /**
     * The field is volatile so that double-checked locking in getInstance never hands another
     * thread a partly constructed pool.
     */
    private static volatile BaseMessagePool baseMessagePool = null;

    public static BaseMessagePool getInstance(){
        if(baseMessagePool == null){
            synchronized (BaseMessagePool.class){
                if(baseMessagePool == null) {
                    baseMessagePool = new BaseMessagePoolImpl();
                }
            }
        }

        return baseMessagePool;
    }

    @Override
    public void insertMessage(BaseMessage baseMessage) {
        try {
            // LinkedBlockingQueue created without a capacity never waits for room, so put can only
            // be cut short by an interrupt.
            this.messageQueue.put(baseMessage);
        }catch (InterruptedException e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public BaseMessage popMessage() {
        // If take is interrupted, the caller gets this empty message rather than null.
        BaseMessage baseMessage = BaseMessage.createEmptyBaseMessage();
        try {
            baseMessage = this.messageQueue.take();
        }catch (InterruptedException e){
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return baseMessage;
    }

    public int size(){
        return this.messageQueue.size();
    }
}
