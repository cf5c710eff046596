/*
 * Base IO file attribute mark: API level 1, a clone that copies fields through Object.clone, an
 * empty JSON config and a class-name provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.fun.mark.API;

/**
 * 用本打标来标记IO流.默认什么都不做
 */
@API(level = 1)
public abstract class AbstractIOFileAttrMark extends AbstractProvider implements IOFileAttrMark {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public AbstractIOFileAttrMark clone(){
        AbstractIOFileAttrMark mark = null;
        try {
            // AbstractProvider does not override clone, so this is Object's field-by-field copy,
            // and referenced objects stay shared.
            mark = (AbstractIOFileAttrMark)super.clone();
        } catch (CloneNotSupportedException e) {

        }
        // Is null if super.clone threw CloneNotSupportedException, because the catch block
        // swallows it.
        return mark;
    }
    
    public JSONObject createJSONConfig() throws JSONException {
    	// Returns the shared EMPTY constant instead of building a new object.
    	return JSONObject.EMPTY;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
