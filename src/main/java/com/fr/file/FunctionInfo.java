package com.fr.file;

/**
 * A custom function as FunctionManager and FunctionConfig keep it.
 */
public interface FunctionInfo {
}
