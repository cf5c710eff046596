package com.fr.regist;

/**
 * The facts a licence states besides the functions it grants.
 */
public enum LicenseItem {
    /**
     * The project the licence was issued for.
     */
    ProjectName
}
