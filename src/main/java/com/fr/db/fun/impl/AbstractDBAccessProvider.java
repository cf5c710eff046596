/*
 * Base for DBAccessProvider implementations that reports API level 1 and uses the runtime class
 * name as the provider mark, so each subclass gets its own mark.
 */
package com.fr.db.fun.impl;

import com.fr.db.fun.DBAccessProvider;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractDBAccessProvider implements DBAccessProvider {

    @Override
    public int currentAPILevel() {

        return 1;
    }

    @Override
    public String mark4Provider() {

        return getClass().getName();
    }
}
