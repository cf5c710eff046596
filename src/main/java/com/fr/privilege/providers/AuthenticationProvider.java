/*
 * Decides whether one Authentication is valid; it may throw instead of returning.
 */
package com.fr.privilege.providers;

import com.fr.privilege.Authentication;

/**
 * 验证一次认证是否有效
 */
public interface AuthenticationProvider {

    boolean authenticate(Authentication authentication) throws Exception;
}
