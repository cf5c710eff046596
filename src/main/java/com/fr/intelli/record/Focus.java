/*
 * Runtime-retained method annotation that carries a function id, a locale key for the function's
 * display name, and an Original source; all three must be given.
 */
package com.fr.intelli.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关注点: each call of the method records a {@link FocusPoint}, unless it returns
 * {@link FocusPolicy#IGNORE}. The class must be marked EnableMetrics.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Focus {

    /**
     * The function's id.
     */
    String id();

    /**
     * The locale key of the function's name.
     */
    String text();

    Original source();
}
