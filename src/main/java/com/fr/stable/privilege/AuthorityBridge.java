/*
 * Exposes nothing but the name of the role.
 */
package com.fr.stable.privilege;

/**
 * 用户拥有的一个权限（角色）
 */
public interface AuthorityBridge {

    String getName();
}
