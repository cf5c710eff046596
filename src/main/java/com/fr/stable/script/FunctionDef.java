/*
 * Configuration entry whose three string properties live in Conf holders, each starting as an
 * empty string; getters and setters go through the holder.
 */
package com.fr.stable.script;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.file.FunctionInfo;

/**
 * A custom function: the name formulas call it by and the class that computes it.
 */
public class FunctionDef extends UniqueKey implements FunctionInfo {

    private Conf<String> name = Holders.simple("");
    private Conf<String> className = Holders.simple("");
    private Conf<String> description = Holders.simple("");

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getClassName() {
        return className.get();
    }

    public void setClassName(String className) {
        this.className.set(className);
    }

    public String getDescription() {
        return description.get();
    }

    public void setDescription(String description) {
        this.description.set(description);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the holder references; replacing each with a cloned holder keeps
        // setters on the copy from changing this object.
        FunctionDef cloned = (FunctionDef) super.clone();
        cloned.name = (Conf<String>) name.clone();
        cloned.className = (Conf<String>) className.clone();
        cloned.description = (Conf<String>) description.clone();
        return cloned;
    }
}
