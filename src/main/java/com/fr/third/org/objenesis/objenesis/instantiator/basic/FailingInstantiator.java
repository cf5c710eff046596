/*
 * An instantiator that never builds an object: the constructor ignores the type it is given, and
 * every call to newInstance throws an ObjenesisException, so callers always see a failure.
 */
package com.fr.third.org.objenesis.objenesis.instantiator.basic;

import com.fr.third.org.objenesis.objenesis.ObjenesisException;
import com.fr.third.org.objenesis.objenesis.instantiator.ObjectInstantiator;
import com.fr.third.org.objenesis.objenesis.instantiator.annotations.Instantiator;
import com.fr.third.org.objenesis.objenesis.instantiator.annotations.Typology;

/**
 * Always throw an exception at runtime
 *
 */
@Instantiator(Typology.NOT_COMPLIANT)
public class FailingInstantiator<T> implements ObjectInstantiator<T> {
	/**
	 * The type argument is accepted only to match the constructor shape of the other instantiators
	 * and is not stored.
	 */
	public FailingInstantiator(Class<T> type) {
	}

	public T newInstance() {
		// The exception is thrown unconditionally, on every call.
		throw new ObjenesisException("Always failing");
	}
}
