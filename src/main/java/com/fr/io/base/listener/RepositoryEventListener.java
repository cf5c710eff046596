/*
 * Paired callbacks around each repository masking, switch, attachment, offer and discard;
 * RepositoryEventSupport delivers each one to every registered listener.
 */
package com.fr.io.base.listener;

/**
 * 仓库事件监听器
 */
public interface RepositoryEventListener {

    void beforeMasked();

    void afterMasked();

    void beforeSwitched();

    void afterSwitched();

    void beforeAttached();

    void afterAttached();

    void beforeOffered();

    void afterOffered();

    void beforeDiscarded();

    void afterDiscarded();
}
