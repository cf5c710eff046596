/*
 * JPA static metamodel of AbstractMessage for type-checked criteria queries; the provider fills
 * the id and time attributes, which stay null until then.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * message meta bean base.
 *
 */
@StaticMetamodel(AbstractMessage.class)
public abstract class AbstractMessage_ {

    public static volatile SingularAttribute<AbstractMessage, String> id;
    public static volatile SingularAttribute<AbstractMessage, Long> time;
}
