/*
 * Deprecated base function processor that implements no Provider, so equality goes by id rather
 * than by mark.
 */
package com.fr.stable.fun.impl;

import com.fr.locale.InterProviderFactory;
import com.fr.stable.fun.FunctionProcessor;

@Deprecated
public abstract class AbstractFunctionProcessor implements FunctionProcessor {

    @Override
    public int getId() {
         // Every subclass that does not override this has id -1, so all such instances are equal
         // under equals.
         return -1;
    }

    @Override
    public String toString(){
        // Looks up localized text for getLocaleKey, so a subclass changes the display text only
        // through its key.
        return InterProviderFactory.getProvider().getLocText(this.getLocaleKey());
    }

    @Override
    public void recordFunction(FunctionProcessor processor) {

    }

    @Override
    public void recordFunction(int id) {

    }

    /**
     * Compares ids only; two different subclasses with the same id are equal.
     */
    public boolean equals(Object obj) {
         return obj instanceof AbstractFunctionProcessor && getId() == ((AbstractFunctionProcessor)obj).getId();
    }

    @Override
    public String getLocaleKey(){
        // Default key used when a subclass names no function of its own.
        return "Fine-Engine_Function_Undefined";
    }
}
