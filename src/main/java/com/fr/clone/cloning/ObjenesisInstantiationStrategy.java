package com.fr.clone.cloning;

import com.fr.third.org.objenesis.objenesis.Objenesis;
import com.fr.third.org.objenesis.objenesis.ObjenesisStd;

/**
 * Used to instantiate objects without calling a constructor.
 */
public class ObjenesisInstantiationStrategy implements IInstantiationStrategy {
	private final Objenesis objenesis;
	/**
	 * Shared instance created when the class loads; the public constructor still allows separate
	 * instances, each with its own ObjenesisStd.
	 */
	private static ObjenesisInstantiationStrategy instance = new ObjenesisInstantiationStrategy();

	/**
	 * Initializes a new instance of the {@see ObjenesisInstantiationStrategy} class.
	 */
	public ObjenesisInstantiationStrategy() {
		this.objenesis = new ObjenesisStd();
	}

	/**
	 * Creates a new instance of the specified  type without calling the object's constructor.
	 *
	 * @param <T>  The type of the object to instantiate.
	 * @param type The type of the object to instantiate.
	 * @return A new instance of the specified type.
	 */
	public <T> T newInstance(Class<T> type) {
		// No constructor runs, so fields keep default values and field initializers are skipped.
		return objenesis.newInstance(type);
	}

	public static ObjenesisInstantiationStrategy getInstance() {
		return ObjenesisInstantiationStrategy.instance;
	}
}
