/*
 * Thin contract over a Hibernate session: begin, commit and rollback bracket the writes, Criteria
 * and Query come straight from Hibernate, doWork runs JDBC Work, and closeSession ends the
 * session, with isOpen telling whether it is still open.
 */
package com.fr.stable.db.session;

import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.jdbc.Work;

import java.io.Serializable;

/**
 * 数据库会话
 */
public interface DBSession {

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();

    void persist(Object object) throws Exception;

    void delete(Object object) throws Exception;

    Criteria createHibernateCriteria(Class clazz) throws Exception;

    Query createHibernateQuery(String hql) throws Exception;

    <T> T findOneById(Class<T> clazz, Serializable key) throws Exception;

    Object merge(Object threadUnsafeEntity) throws Exception;

    boolean isOpen();

    void closeSession();

    void doWork(Work work);

    void clear();
}
