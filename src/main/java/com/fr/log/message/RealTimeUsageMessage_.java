/*
 * Metamodel for RealTimeUsageMessage, filled by the persistence provider; its attributes use boxed
 * Long and Double for the primitive memory and cpu fields.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * real time usage message meta bean.
 *
 */
@StaticMetamodel(RealTimeUsageMessage.class)
public abstract class RealTimeUsageMessage_ extends AbstractMessage_ {

    public static volatile SingularAttribute<RealTimeUsageMessage, Long> memory;
    public static volatile SingularAttribute<RealTimeUsageMessage, Double> cpu;
}
