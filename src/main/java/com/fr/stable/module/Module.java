package com.fr.stable.module;

/**
 * A module of the legacy module layer (see com.fr.module.TopModule).
 */
public interface Module {

    /**
     * @return the name of the module in the product's texts
     */
    String getInterNationalName();
}
