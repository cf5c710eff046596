/*
 * Declares role groups, connection groups and a per-role access check.
 */
package com.fr.base.operator.org;

/**
 *
 * User Operator And Role Operator
 *
 */
public interface OrganizationOperator {
    String[] getRoleGroup();

    String[] getConnectionGroup();

    boolean canAccess(String role);
}
