/*
 * Lets a hot deployment roll back: each step that has run can later be reversed by calling undo on
 * it.
 */
package com.fr.plugin.context.hotdeploy;

/**
 * A step of a plugin's hot deployment that can be taken back.
 */
public interface RecoverableTask {

    void execute();

    /**
     * Takes back what execute did.
     */
    void undo();
}
