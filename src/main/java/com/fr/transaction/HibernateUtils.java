/*
 * Returns the holder that this thread's SyncManager has bound to the context, or else wraps a
 * newly opened session, and calls request() on it in both cases before returning it.
 */
package com.fr.transaction;

import com.fr.stable.db.DBContext;

/**
 * 取数据库会话: 本线程有事务时用事务里的会话, 否则打开新的
 */
public class HibernateUtils {

    public static ConnectionHolder getConnection(DBContext context) {
        ConnectionHolder holder = SyncManager.getResource(context);
        if (holder == null) {
            try {
                holder = new SessionHolder(context.openSession());
            } catch (Exception e) {
                // A failure opening the session comes out as an unchecked IllegalStateException
                // that keeps the original message and cause.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        holder.request();
        return holder;
    }
}
