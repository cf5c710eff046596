/*
 * A strategy contract: given a class, it supplies the instantiator that creates that class's
 * objects.
 */
package com.fr.third.org.objenesis.objenesis.strategy;

import com.fr.third.org.objenesis.objenesis.instantiator.ObjectInstantiator;

public interface InstantiatorStrategy {
	<T> ObjectInstantiator<T> newInstantiatorOf(Class<T> type);
}
