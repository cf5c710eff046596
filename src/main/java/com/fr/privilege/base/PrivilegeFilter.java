package com.fr.privilege.base;

/**
 * 访问权限的过滤
 */
public interface PrivilegeFilter {
}
