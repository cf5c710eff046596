/*
 * Treats the user name itself as the role list: getRole splits it on "&&", so "a&&b" yields roles
 * a and b, and a name without the separator is one role. It grants no authorities.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.Authentication;
import com.fr.stable.privilege.AuthorityBridge;

/**
 * 直接给出角色的认证，用户名即以 "&&" 连接的角色名
 */
public class RoleAuthentication implements Authentication {

    private static final String SEPARATOR = "&&";

    private final String userName;

    public RoleAuthentication(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String[] getRole() {
        return userName.split(SEPARATOR);
    }

    @Override
    public AuthorityBridge[] getAuthorities() {
        return new AuthorityBridge[0];
    }
}
