/*
 * Returns the stored configuration rows for a namespace, choosing the DAO by the exact entity
 * class requested.
 */
package com.fr.config.server;

import com.fr.config.dao.DaoContext;
import com.fr.config.dao.DataFetcher;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;

import java.util.LinkedList;
import java.util.List;

public class ServerDataFetcher implements DataFetcher {
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> getConfig(Class<T> cls, String nameSpace) {
        // equals matches exact classes only, so a subclass of these entity types falls through to
        // the empty result.
        if (Entity.class.equals(cls)) {
            return (List<T>) DaoContext.getEntityDao().find(nameSpace);
        } else if (XmlEntity.class.equals(cls)) {
            return (List<T>) DaoContext.getXmlEntityDao().find(nameSpace);
        } else if (ClassHelper.class.equals(cls)) {
            return (List<T>) DaoContext.getClassHelperDao().find(nameSpace);
        }
		// An unsupported class gets an empty list rather than null, so callers can iterate without
		// a check.
		return new LinkedList();
	}
}
