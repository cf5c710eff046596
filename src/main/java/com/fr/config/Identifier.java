/*
 * Runtime-retained marker for fields, carrying a required identifier string and optional metadata
 * that defaults to HIDE status, no restart and empty strings.
 */
package com.fr.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识注解
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Identifier {

    String value();

    Status status() default Status.HIDE;

    boolean restart() default false;

    String name() default "";

    String description() default "";

    String group() default "";
}
