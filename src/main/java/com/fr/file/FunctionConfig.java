/*
 * Keeps the server's custom functions in an ObjectColConf created over an ArrayList, so they are
 * addressed by index in the order added. getInstance lazily obtains the single instance from
 * ConfigContext under double-checked locking, and clone gives the copy its own holder.
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.stable.FCloneable;
import com.fr.stable.script.FunctionDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The server's custom functions, in the order they were added, stored under the "FunctionConfig"
 * namespace.
 */
public class FunctionConfig extends Configuration implements FCloneable {

    private static volatile FunctionConfig functionConfig = null;

    private ObjectColConf<Collection<FunctionDef>> functionDefs = new ObjectColConf<Collection<FunctionDef>>(new ArrayList<FunctionDef>(), FunctionDef.class, true);

    public static FunctionConfig getInstance() {
        if (functionConfig == null) {
            synchronized (FunctionConfig.class) {
                if (functionConfig == null) {
                    functionConfig = ConfigContext.getConfigInstance(FunctionConfig.class);
                }
            }
        }
        return functionConfig;
    }

    @Override
    public String getNameSpace() {
        return "FunctionConfig";
    }

    public void addFunctionDef(FunctionDef functionDef) {
        functionDefs.add(functionDef);
    }

    public int getFunctionDefCount() {
        return functionDefs.get().size();
    }

    public FunctionDef getFunctionDef(int idx) {
        // Casts the held collection to List to index it, relying on it being the list it was
        // created as; an index outside 0 to count minus one throws IndexOutOfBoundsException.
        return (FunctionDef) ((List) functionDefs.get()).get(idx);
    }

    public void removeFunctionDef(int idx) {
        // Looks the function up by index, then removes it by value through the holder.
        functionDefs.remove(getFunctionDef(idx));
    }

    public void clearAllFunctionDef() {
        functionDefs.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        FunctionConfig cloned = (FunctionConfig) super.clone();
        cloned.functionDefs = (ObjectColConf<Collection<FunctionDef>>) functionDefs.clone();
        return cloned;
    }
}
