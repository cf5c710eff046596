package com.fr.stable.fun;

/**
 * A mark written with a template file.
 */
public interface IOFileAttrMark extends Provider {
}
