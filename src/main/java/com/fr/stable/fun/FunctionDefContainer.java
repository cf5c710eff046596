/*
 * Not a Provider; it only returns an array of FunctionDef entries.
 */
package com.fr.stable.fun;

import com.fr.stable.script.FunctionDef;

/**
 * A group of custom functions that a plugin contributes.
 */
public interface FunctionDefContainer {

    FunctionDef[] getFunctionDefs();
}
