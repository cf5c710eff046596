/*
 * JPA static metamodel for FunctionMessage; the persistence provider fills func at startup so
 * criteria queries can refer to it with a checked type.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * functions message meta bean.
 *
 */
@StaticMetamodel(FunctionMessage.class)
public abstract class FunctionMessage_ extends AbstractMessage_  {

    public static volatile SingularAttribute<FunctionMessage, String> func;
}
