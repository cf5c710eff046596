/*
 * Runtime-retained type annotation naming an activator class, so code can read by reflection which
 * module a class belongs to.
 */
package com.fr.module.extension;

import com.fr.module.Activator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Ties a class to the module of the given activator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleRelevant {

    Class<? extends Activator> activator();
}
