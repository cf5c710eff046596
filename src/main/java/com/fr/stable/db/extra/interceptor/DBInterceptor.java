/*
 * Hibernate Interceptor that may also return a replacement for each Criteria or Query a session
 * creates.
 */
package com.fr.stable.db.extra.interceptor;

import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Interceptor;
import com.fr.third.org.hibernate.Query;

/**
 * 数据库拦截器, 还可以替换会话创建的查询
 */
public interface DBInterceptor extends Interceptor {

    Criteria onCreateCriteria(Criteria criteria);

    Query onCreateQuery(Query query);
}
