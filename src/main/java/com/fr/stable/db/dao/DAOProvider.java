/*
 * Pairs an entity class with the BaseDAO subclass that reads and writes it.
 */
package com.fr.stable.db.dao;

/**
 * An entity and the DAO that reads and writes it.
 */
public interface DAOProvider {

    Class getEntityClass();

    /**
     * @return a DAO class with a public constructor taking a DAOSession
     */
    Class<? extends BaseDAO> getDAOClass();
}
