/*
 * Sets up configuration storage. prepare contributes the RPC handlers for commit and fetch, two
 * serializers and the three configuration entity classes under the base entity key that
 * BaseDBActivator reads. start installs the DAOs chosen by workspace type and the configuration
 * helper, then fires READY. stop unregisters and clears the DAOs and helper and resets every
 * loaded configuration.
 */
package com.fr.config.activator;

import com.fr.config.ConfigContext;
import com.fr.config.ConfigEvent;
import com.fr.config.ConfigSerializer;
import com.fr.config.UniqueKeySerializer;
import com.fr.config.dao.CommitHelper;
import com.fr.config.dao.DaoContext;
import com.fr.config.dao.DataFetcher;
import com.fr.config.dao.impl.BatchSubmitClassHelperDao;
import com.fr.config.dao.impl.BatchSubmitEntityDao;
import com.fr.config.dao.impl.BatchSubmitXmlEntityDao;
import com.fr.config.dao.impl.HibernateClassHelperDao;
import com.fr.config.dao.impl.HibernateEntityDao;
import com.fr.config.dao.impl.HibernateXmlEnityDao;
import com.fr.config.dao.remote.RemoteClassHelperDao;
import com.fr.config.dao.remote.RemoteEntityDao;
import com.fr.config.dao.remote.RemoteXmlEntityDao;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.server.ServerCommit;
import com.fr.config.server.ServerDataFetcher;
import com.fr.event.EventDispatcher;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.serialization.CommonSerializer;
import com.fr.serialization.CommonSerializerKey;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.store.CleanCapable;
import com.fr.transaction.Configurations;
import com.fr.transaction.FineConfigurationHelper;
import com.fr.workspace.WorkContext;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.pool.WorkPRCRegister;

/**
 * 配置文件容器。配置信息的读取和保存。
 */
public class ConfigurationActivator extends Activator implements Prepare {

    @Override
    public void start() {
        // 远程工作目录使用远程dao，本地使用批量提交的数据库dao
        if (!WorkContext.getCurrent().isLocal()) {
            // A remote workspace reads and writes configuration through the remote DAOs instead of
            // a local database.
            DaoContext.setXmlEntityDao(new RemoteXmlEntityDao());
            DaoContext.setClassHelperDao(new RemoteClassHelperDao());
            DaoContext.setEntityDao(new RemoteEntityDao());
        } else {
            // Each Hibernate DAO is wrapped in a batch-submit DAO whose constructor registers it
            // with the transaction manager when the manager is a HibernateObserver.
            DaoContext.setClassHelperDao(new BatchSubmitClassHelperDao(new HibernateClassHelperDao()));
            DaoContext.setEntityDao(new BatchSubmitEntityDao(new HibernateEntityDao()));
            DaoContext.setXmlEntityDao(new BatchSubmitXmlEntityDao(new HibernateXmlEnityDao()));
        }

        Configurations.setHelper(new FineConfigurationHelper());
        // Fired last, after the DAOs and helper are in place, so listeners can already read
        // configuration.
        EventDispatcher.fire(ConfigEvent.READY);
    }

    @Override
    public void stop() {
        // Only CleanCapable DAOs, here the batch-submit wrappers, are cleaned, which removes them
        // from the transaction manager before the references are cleared.
        for (Object dao : new Object[]{DaoContext.getClassHelperDao(), DaoContext.getEntityDao(), DaoContext.getXmlEntityDao()}) {
            if (dao instanceof CleanCapable) {
                ((CleanCapable) dao).clean();
            }
        }
        DaoContext.setClassHelperDao(null);
        DaoContext.setEntityDao(null);
        DaoContext.setXmlEntityDao(null);
        Configurations.setHelper(null);

        // Done after the DAOs are cleared, so no reset configuration is reloaded through the old
        // ones.
        ConfigContext.resetAllConfig();
    }

    @Override
    public void prepare() {
        addMutable(WorkspaceKey.RPC, new WorkPRCRegister[]{
                WorkPRCRegister.wrap(CommitHelper.class, new ServerCommit()),
                WorkPRCRegister.wrap(DataFetcher.class, new ServerDataFetcher())
        });
        addMutable(CommonSerializerKey.KEY, new CommonSerializer[]{new ConfigSerializer(), new UniqueKeySerializer()});
        // These are the classes BaseDBActivator collects under the same key and adds to the
        // DBContext.
        addMutable(BaseDBConstant.BASE_ENTITY_KEY, new Class[]{Entity.class, ClassHelper.class, XmlEntity.class});
    }
}
