/*
 * Carries the rows of one entity kind that a remote workspace collected, together with the
 * configuration classes they changed, so the server can replay them in its own transaction.
 * doCommit first deletes every row under each changed configuration's namespace prefix and then
 * saves each collected row. The namespace therefore ends up holding exactly the collected rows.
 * The same type field picks the DAO in both loops.
 */
package com.fr.transaction;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.dao.DaoContext;
import com.fr.config.entity.Base;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.utils.PrefixHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 远程工作目录收集到的一类实体的修改：所改命名空间的全部行
 */
public class CollectedResult<T extends Base> implements Serializable {

    private final Class type;
    private final List<T> entities;
    private final Set changeOfConfigs;

    public CollectedResult(Class type, List<T> entities, Set changeOfConfigs) {
        this.type = type;
        this.entities = entities;
        this.changeOfConfigs = changeOfConfigs;
    }

    public Set getChangeOfConfigs() {
        return changeOfConfigs;
    }

    /**
     * 在服务器的事务里用收集到的行替换所改命名空间的全部行
     */
    public void doCommit() {
        for (Object config : changeOfConfigs) {
            // Each element of changeOfConfigs is used as a Configuration class, and its registered
            // instance's namespace gives the prefix that is deleted.
            String prefix = PrefixHandler.concatPrefixWithDotEnd(ConfigContext.getConfigInstance((Class<? extends Configuration>) config).getNameSpace());
            if (type == Entity.class) {
                DaoContext.getEntityDao().deletePrefix(prefix);
            } else if (type == XmlEntity.class) {
                DaoContext.getXmlEntityDao().deletePrefix(prefix);
            } else if (type == ClassHelper.class) {
                DaoContext.getClassHelperDao().deletePrefix(prefix);
            }
        }
        // All deletes run before any save, so no saved row can fall under a later prefix delete; a
        // type other than the three kinds deletes and saves nothing.
        for (T entity : entities) {
            if (type == Entity.class) {
                DaoContext.getEntityDao().saveOrUpdate((Entity) entity);
            } else if (type == XmlEntity.class) {
                DaoContext.getXmlEntityDao().saveOrUpdate((XmlEntity) entity);
            } else if (type == ClassHelper.class) {
                DaoContext.getClassHelperDao().saveOrUpdate((ClassHelper) entity);
            }
        }
    }
}
