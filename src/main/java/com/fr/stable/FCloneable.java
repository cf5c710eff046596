package com.fr.stable;

/**
 * 可以克隆的对象
 */
public interface FCloneable extends Cloneable {
}
