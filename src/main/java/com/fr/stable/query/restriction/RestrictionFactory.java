/*
 * Static factory for query restrictions, grouped as comparisons, pattern matches, set membership,
 * subquery membership and logical combinators. Each leaf condition has two overloads. The String
 * overload passes the name and value to the restriction's constructor. The Column overload uses
 * the no-argument constructor and then sets the column and the value, so it can target any tagged
 * column. The and, or and not methods nest existing restrictions into trees.
 */
package com.fr.stable.query.restriction;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.data.column.Column;
import com.fr.stable.query.restriction.impl.AndRestriction;
import com.fr.stable.query.restriction.impl.EndWithRestriction;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.GtRestriction;
import com.fr.stable.query.restriction.impl.GteRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.InSubQueryRestriction;
import com.fr.stable.query.restriction.impl.LikeRestriction;
import com.fr.stable.query.restriction.impl.LtRestriction;
import com.fr.stable.query.restriction.impl.LteRestriction;
import com.fr.stable.query.restriction.impl.NeqRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;
import com.fr.stable.query.restriction.impl.NotInSubQueryRestriction;
import com.fr.stable.query.restriction.impl.NotRestriction;
import com.fr.stable.query.restriction.impl.OrRestriction;
import com.fr.stable.query.restriction.impl.StartWithRestriction;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Every method returns a new instance; the factory itself holds no state.
 */
public class RestrictionFactory {

    /**
     * Passes the column name and value unchanged to the constructor; the value is not checked
     * here, and null is passed on as given.
     */
    public static Restriction eq(String name, Object value) {
        return new EqRestriction(name, value);
    }

    /**
     * Column form: it sets the column and the value through setters on an empty instance instead
     * of passing a name.
     */
    public static Restriction eq(Column column, Object value) {
        EqRestriction restriction = new EqRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    /**
     * The gt, gte, lt and lte methods follow the same pattern as eq; only the restriction class
     * differs.
     */
    public static Restriction gt(String name, Object value) {
        return new GtRestriction(name, value);
    }

    public static Restriction gt(Column column, Object value) {
        GtRestriction restriction = new GtRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    public static Restriction gte(String name, Object value) {
        return new GteRestriction(name, value);
    }

    public static Restriction gte(Column column, Object value) {
        GteRestriction restriction = new GteRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    public static Restriction lt(String name, Object value) {
        return new LtRestriction(name, value);
    }

    public static Restriction lt(Column column, Object value) {
        LtRestriction restriction = new LtRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    public static Restriction lte(String name, Object value) {
        return new LteRestriction(name, value);
    }

    public static Restriction lte(Column column, Object value) {
        LteRestriction restriction = new LteRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    /**
     * Same construction as eq, using NeqRestriction.
     */
    public static Restriction neq(String name, Object value) {
        return new NeqRestriction(name, value);
    }

    public static Restriction neq(Column column, Object value) {
        NeqRestriction restriction = new NeqRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    /**
     * like, startWith and endWith take an Object value; any pattern handling happens in the
     * restriction classes.
     */
    public static Restriction like(String name, Object value) {
        return new LikeRestriction(name, value);
    }

    public static Restriction like(Column column, Object value) {
        LikeRestriction restriction = new LikeRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    public static Restriction startWith(String name, Object value) {
        return new StartWithRestriction(name, value);
    }

    public static Restriction startWith(Column column, Object value) {
        StartWithRestriction restriction = new StartWithRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    public static Restriction endWith(String name, Object value) {
        return new EndWithRestriction(name, value);
    }

    public static Restriction endWith(Column column, Object value) {
        EndWithRestriction restriction = new EndWithRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(value);

        return restriction;
    }

    /**
     * Takes a Set, so duplicate values are already collapsed before the restriction receives them.
     */
    public static Restriction in(String name, Set<?> set) {
        return new InRestriction(name, set);
    }

    /**
     * Uses setColumnValues (plural) for the set, unlike the single-value setter used by the
     * comparison methods.
     */
    public static Restriction in(Column column, Set<?> set) {
        InRestriction restriction = new InRestriction();
        restriction.setColumn(column);
        restriction.setColumnValues(set);

        return restriction;
    }

    /**
     * Matches against the rows of a subquery instead of a fixed set.
     */
    public static Restriction inQuery(String name, SubQuery query) {
        return new InSubQueryRestriction(name, query);
    }

    /**
     * Stores the SubQuery through the single-value setter setColumnValue.
     */
    public static Restriction inQuery(Column column, SubQuery query) {
        InSubQueryRestriction restriction = new InSubQueryRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(query);

        return restriction;
    }

    /**
     * Negated form of in, built the same way with NotInRestriction.
     */
    public static Restriction notIn(String name, Set<?> set) {
        return new NotInRestriction(name, set);
    }

    /**
     * Column form of notIn; it uses setColumnValues like in.
     */
    public static Restriction notIn(Column column, Set<?> set) {
        NotInRestriction restriction = new NotInRestriction();
        restriction.setColumn(column);
        restriction.setColumnValues(set);

        return restriction;
    }

    public static Restriction notInQuery(String name, SubQuery query) {
        return new NotInSubQueryRestriction(name, query);
    }

    /**
     * Column form of notInQuery; the subquery goes through setColumnValue.
     */
    public static Restriction notInQuery(Column column, SubQuery query) {
        NotInSubQueryRestriction restriction = new NotInSubQueryRestriction();
        restriction.setColumn(column);
        restriction.setColumnValue(query);

        return restriction;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the varargs array; calling it with no
     * arguments gives an empty list.
     */
    public static Restriction or(Restriction... restrictions) {
        return new OrRestriction(Arrays.asList(restrictions));
    }

    /**
     * Passes the caller's list object to OrRestriction as is.
     */
    public static Restriction or(List<Restriction> restrictionList) {
        return new OrRestriction(restrictionList);
    }

    /**
     * Same as or, but the nested restrictions are combined with AndRestriction.
     */
    public static Restriction and(Restriction... restrictions) {
        return new AndRestriction(Arrays.asList(restrictions));
    }

    public static Restriction and(List<Restriction> restrictionList) {
        return new AndRestriction(restrictionList);
    }

    /**
     * Wraps a single restriction; nesting not calls builds deeper trees.
     */
    public static Restriction not(Restriction restriction) {
        return new NotRestriction(restriction);
    }
}
