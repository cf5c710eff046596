/*
 * Source of database sessions, plain or batch, implemented by DBContext.
 */
package com.fr.stable.db;

import com.fr.stable.db.session.DBSession;

/**
 * 提供数据库会话
 */
public interface DBProvider {

    DBSession openSession() throws Exception;

    DBSession openSessionWithBatch() throws Exception;
}
