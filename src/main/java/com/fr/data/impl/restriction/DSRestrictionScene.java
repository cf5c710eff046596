/*
 * Names the three data-set restriction scenes: row count, SQL time and Cartesian product.
 */
package com.fr.data.impl.restriction;

import com.fr.restriction.TempRestrictionScene;

public enum DSRestrictionScene implements TempRestrictionScene {

    ROW_COUNT, SQL_TIME, CARTESIAN;

}
