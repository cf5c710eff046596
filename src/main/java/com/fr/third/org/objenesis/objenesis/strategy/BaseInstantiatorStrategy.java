/*
 * An abstract base for instantiator strategies that adds no members to the interface.
 */
package com.fr.third.org.objenesis.objenesis.strategy;

public abstract class BaseInstantiatorStrategy implements InstantiatorStrategy {
}
