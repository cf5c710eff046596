/*
 * Looks up DAOs by their class in a map kept as given; an unknown class yields null.
 */
package com.fr.stable.db.dao;

import java.util.Map;

/**
 * The DAOs of a module, by their class.
 */
public class DAOContextImpl {

    private final Map<Class, BaseDAO> daos;

    public DAOContextImpl(Map<Class, BaseDAO> daos) {
        this.daos = daos;
    }

    public <T extends BaseDAO> T getDAO(Class<T> daoClass) {
        return daoClass.cast(daos.get(daoClass));
    }
}
