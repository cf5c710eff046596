/*
 * Tests an ObjectHolder with accept; ALWAYS is a shared Selector whose accept returns true for
 * every holder, null included.
 */
package com.fr.stable.fun.assist;

import com.fr.stable.bridge.ObjectHolder;

public interface Selector {
    public static final Selector ALWAYS = new Selector(){

        @Override
        public boolean accept(ObjectHolder previousStage) {
            return true;
        }
    };

    public boolean accept(ObjectHolder holder);
}
