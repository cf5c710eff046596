/*
 * Read at runtime by RepoConfigHelper.configToMap, which calls each annotated getter and stores
 * its result under the annotation value.
 */
package com.fr.io.context.info;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记仓库配置中读取某一项的方法，value为该项在配置Map中的键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GetConfig {
    String value();
}
