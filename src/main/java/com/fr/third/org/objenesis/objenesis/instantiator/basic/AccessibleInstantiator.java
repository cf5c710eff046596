package com.fr.third.org.objenesis.objenesis.instantiator.basic;

import com.fr.third.org.objenesis.objenesis.instantiator.annotations.Instantiator;
import com.fr.third.org.objenesis.objenesis.instantiator.annotations.Typology;

/**
 * Instantiate an object with its default no-arg constructor, make it accessible prior to the creation
 * of the class.
 *
 */
@Instantiator(Typology.NOT_COMPLIANT)
public class AccessibleInstantiator<T> extends ConstructorInstantiator<T> {
	public AccessibleInstantiator(Class<T> type) {
		super(type);
		// The superclass can leave constructor null; setAccessible(true) lets a non-public no-arg
		// constructor be called.
		if (constructor != null) {
			constructor.setAccessible(true);
		}
	}
}
