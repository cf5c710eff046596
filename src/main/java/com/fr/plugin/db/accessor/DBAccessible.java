package com.fr.plugin.db.accessor;

import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOProvider;

/**
 * A plugin part that keeps its own tables in FineDB.
 */
public interface DBAccessible {

    /**
     * @return the entities and DAOs of the tables
     */
    DAOProvider[] registerDAO();

    /**
     * Hands over the DAOs once the tables can be used.
     */
    void onDBAvailable(DBAccessorImpl accessor);
}
