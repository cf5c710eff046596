/*
 * No-op DBInterceptor: the defaults of Hibernate's EmptyInterceptor plus hooks that return their
 * argument unchanged.
 */
package com.fr.stable.db.extra.interceptor.impl;

import com.fr.stable.db.extra.interceptor.DBInterceptor;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.EmptyInterceptor;
import com.fr.third.org.hibernate.Query;

/**
 * 什么都不做的拦截器
 */
public class EmptyDBInterceptor extends EmptyInterceptor implements DBInterceptor {

    /**
     * Shared instance; the protected constructor still lets subclasses override only the hooks
     * they need.
     */
    public static final EmptyDBInterceptor INSTANCE = new EmptyDBInterceptor();

    protected EmptyDBInterceptor() {
    }

    @Override
    public Criteria onCreateCriteria(Criteria criteria) {
        return criteria;
    }

    @Override
    public Query onCreateQuery(Query query) {
        return query;
    }
}
