/*
 * Carries the role names and authorities of one authenticated user, as arrays.
 */
package com.fr.privilege;

import com.fr.stable.privilege.AuthorityBridge;

/**
 * 一次认证：用户的角色和权限
 */
public interface Authentication {

    String[] getRole();

    AuthorityBridge[] getAuthorities();
}
