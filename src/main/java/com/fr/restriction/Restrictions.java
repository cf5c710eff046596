/*
 * Gives the RestrictionDealer for a scene from a map preloaded with the data-set dealers for row
 * count, SQL time and Cartesian product. For any other scene it falls back to a dealer whose check
 * does nothing and whose create returns Dimension.EMPTY.
 */
package com.fr.restriction;

import com.fr.data.impl.restriction.CartesianProductRestriction;
import com.fr.data.impl.restriction.DSRestrictionScene;
import com.fr.data.impl.restriction.RowCountRestriction;
import com.fr.data.impl.restriction.SQLTimeRestriction;
import com.fr.restriction.dimension.Dimension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The limit of each scene; those of the data sets (rows, SQL time, Cartesian product) from the
 * start.
 */
public class Restrictions {

    /**
     * Lets everything pass, for a scene without a limit.
     */
    private static final RestrictionDealer NONE = new RestrictionDealer() {
        @Override
        public void check(Dimension dimension) {
        }

        @Override
        public Dimension create(Object metric) {
            return Dimension.EMPTY;
        }
    };

    /**
     * A ConcurrentHashMap, because lookups come from many threads; a null scene makes get throw
     * NullPointerException.
     */
    private static final Map<TempRestrictionScene, RestrictionDealer> DEALERS = new ConcurrentHashMap<TempRestrictionScene, RestrictionDealer>();

    static {
        DEALERS.put(DSRestrictionScene.ROW_COUNT, new RowCountRestriction());
        DEALERS.put(DSRestrictionScene.SQL_TIME, new SQLTimeRestriction());
        DEALERS.put(DSRestrictionScene.CARTESIAN, new CartesianProductRestriction());
    }

    public static RestrictionDealer getRestriction(TempRestrictionScene scene) {
        RestrictionDealer dealer = DEALERS.get(scene);
        // Scenes without an entry get NONE, so callers never receive null and need no null check.
        return dealer == null ? NONE : dealer;
    }
}
