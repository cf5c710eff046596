/*
 * Static metamodel for TemplateSQLMessage; the provider fills these attributes so criteria queries
 * can name them with checked types.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * template sql message meta bean.
 *
 */
@StaticMetamodel(TemplateSQLMessage.class)
public abstract class TemplateSQLMessage_ extends AbstractMessage_ {

    /**
     * The boxed Long types stand for the entity's primitive long fields.
     */
    public static volatile SingularAttribute<TemplateSQLMessage, Long> sqlTime;
    public static volatile SingularAttribute<TemplateSQLMessage, String> dsName;
    public static volatile SingularAttribute<TemplateSQLMessage, String> executeId;
    public static volatile SingularAttribute<TemplateSQLMessage, Long> rowCount;
    public static volatile SingularAttribute<TemplateSQLMessage, Long> columnCount;

}
