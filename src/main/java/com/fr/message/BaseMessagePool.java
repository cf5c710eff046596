/*
 * FIFO contract: producers call insertMessage while consumers call popMessage.
 */
package com.fr.message;

/**
 * A pool that messages are put into and taken out of, first in first out.
 */
public interface BaseMessagePool {

    void insertMessage(BaseMessage baseMessage);

    /**
     * Takes the oldest message, waiting for one when the pool is empty.
     */
    BaseMessage popMessage();
}
