package com.fr.config.dao;

import com.fr.config.BaseDBEnv;
import com.fr.stable.db.session.DBSession;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.transaction.ConnectionHolder;
import com.fr.transaction.HibernateUtils;
import com.fr.transaction.SyncManager;

/**
 * 在事务连接上执行数据库访问回调的工具
 */
public class HibernateTemplate {

    private static HibernateTemplate hibernateTemplate;

    /**
     * Lazily created shared instance; the class holds no other state.
     */
    public static HibernateTemplate getInstance() {
        if (hibernateTemplate == null) {
            synchronized (HibernateTemplate.class) {
                if (hibernateTemplate == null) {
                    hibernateTemplate = new HibernateTemplate();
                }
            }
        }
        return hibernateTemplate;
    }

    /**
     * 查询
     */
    public <T> T doQuery(AccessActionCallback<T> callback) {
        // The connection comes from the current transaction, or is opened for this access. It is
        // closed in finally even when the callback throws, so the session must not be kept past the
        // callback.
        ConnectionHolder connectionHolder = null;
        try {
            // 从事务中获取连接
            connectionHolder = HibernateUtils.getConnection(BaseDBEnv.getDBContext());
            final DBSession finalDbSession = (DBSession) connectionHolder.getConnection();
            // Outside a configuration transaction the access runs in a transaction of its own.
            boolean own = !SyncManager.isTransactionOpen(BaseDBEnv.getDBContext());
            if (own) {
                connectionHolder.begin();
            }
            T result;
            try {
                result = callback.doInServer(new ResourceHolder() {

                    @Override
                    public Object getResource() {
                        return finalDbSession;
                    }
                });
            } catch (RuntimeException e) {
                if (own) {
                    connectionHolder.rollback();
                }
                throw e;
            }
            if (own) {
                connectionHolder.commit();
            }
            return result;
        } finally {
            // Null when getConnection itself failed.
            if (connectionHolder != null) {
                connectionHolder.close();
            }
        }
    }
}
