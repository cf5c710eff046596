/*
 * Starts at rootModule.getFirst(), follows getNext() until null, and calls prepare() on each
 * activator that implements Prepare, in that order; all other activators are skipped.
 */
package com.fr.module.engine.extension;

import com.fr.module.Activator;
import com.fr.module.engine.FineModule;
import com.fr.module.extension.Prepare;

public class ActivatorExtension {

    public static void executePrepare(FineModule rootModule) {
        FineModule current = rootModule.getFirst();
        while (current != null) {
            Activator activator = current.getActivator();
            if (activator instanceof Prepare) {
                ((Prepare) activator).prepare();
            }
            current = current.getNext();
        }
    }

}
