/*
 * An instantiator that never builds an object: the constructor ignores its type, and newInstance
 * returns null, so callers must handle a null result.
 */
package com.fr.third.org.objenesis.objenesis.instantiator.basic;

import com.fr.third.org.objenesis.objenesis.instantiator.ObjectInstantiator;
import com.fr.third.org.objenesis.objenesis.instantiator.annotations.Instantiator;
import com.fr.third.org.objenesis.objenesis.instantiator.annotations.Typology;

/**
 * Always return null at instantiation
 *
 */
@Instantiator(Typology.NOT_COMPLIANT)
public class NullInstantiator<T> implements ObjectInstantiator<T> {
	/**
	 * The type is not kept, because newInstance never needs it.
	 */
	public NullInstantiator(Class<T> type) {
	}

	public T newInstance() {
		return null;
	}
}
