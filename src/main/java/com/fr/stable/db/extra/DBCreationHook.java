/*
 * Callback given the creation option and the Hibernate Configuration before a factory is built, so
 * it can set options.
 */
package com.fr.stable.db.extra;

import com.fr.stable.db.option.DBCreationOption;
import com.fr.third.org.hibernate.cfg.Configuration;

/**
 * 创建SessionFactory前调用的钩子
 */
public interface DBCreationHook {

    void onCreateSessionFactory(DBCreationOption option, Configuration configuration);
}
