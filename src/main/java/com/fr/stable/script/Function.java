package com.fr.stable.script;

/**
 * A function that formulas call by name; a name space finds it (see FunctionDef).
 */
public interface Function {
}
