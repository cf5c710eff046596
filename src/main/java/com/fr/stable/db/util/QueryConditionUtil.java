/*
 * Turns a QueryCondition's restriction tree into HQL text over the entity alias t and binds its
 * values as named parameters. Each entry point starts a fresh parameter map and builds the select
 * or delete string while toHql walks the tree and registers every value through param; bind then
 * sets them on the Query the DBSession creates. Subqueries share the outer map, so parameter names
 * stay unique across the whole statement.
 */
package com.fr.stable.db.util;

import com.fr.stable.StringUtils;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.data.column.PlainColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.third.org.hibernate.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 把查询条件转成带参数的HQL
 */
public class QueryConditionUtil {

    private static final String ALIAS = "t";

    public static Query createHqlQuery(DBSession session, Class def, QueryCondition condition) throws Exception {
        return createProjectionQuery(session, def, null, condition);
    }

    public static Query createHqlProjectionQuery(DBSession session, Class def, DataColumn[] columns, QueryCondition condition) throws Exception {
        return createProjectionQuery(session, def, columns, condition);
    }

    public static Query createHqlDeleteQuery(DBSession session, Class def, Restriction restriction) throws Exception {
        Map<String, Object> params = new TreeMap<String, Object>();
        // A missing or empty restriction yields no where clause, so the delete then removes every
        // row of the entity.
        String hql = "delete from " + def.getName() + " " + ALIAS + where(restriction, ALIAS, params);
        return bind(session.createHibernateQuery(hql), params);
    }

    private static Query createProjectionQuery(DBSession session, Class def, DataColumn[] columns, QueryCondition condition) throws Exception {
        Map<String, Object> params = new TreeMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        if (columns != null && columns.length > 0) {
            List<String> select = new ArrayList<String>();
            for (DataColumn column : columns) {
                // Projected columns must be plain: name and age give "select t.name, t.age from"
                // the entity's class name and "t".
                select.add(columnToHql(column.getColumn(PlainColumn.KEY), ALIAS));
            }
            hql.append("select ").append(StringUtils.join(", ", select.toArray(new String[0]))).append(" ");
        }
        hql.append("from ").append(def.getName()).append(" ").append(ALIAS);
        hql.append(where(condition == null ? null : condition.getRestriction(), ALIAS, params));
        return bind(session.createHibernateQuery(hql.toString()), params);
    }

    private static Query bind(Query query, Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Collections go through setParameterList so one name expands to every element of an
            // in list.
            if (entry.getValue() instanceof Collection) {
                query.setParameterList(entry.getKey(), (Collection) entry.getValue());
            } else {
                query.setParameter(entry.getKey(), entry.getValue());
            }
        }
        return query;
    }

    private static String where(Restriction restriction, String alias, Map<String, Object> params) {
        String clause = restriction == null ? null : toHql(restriction, alias, params);
        return clause == null ? "" : " where " + clause;
    }

    /**
     * 条件转成HQL, 值放进参数表
     *
     * @return HQL片段, 没有条件的与/或返回null
     */
    private static String toHql(Restriction restriction, String alias, Map<String, Object> params) {
        switch (restriction.getType()) {
            case AND:
            case OR: {
                List<String> parts = new ArrayList<String>();
                for (Restriction child : restriction.getChildRestrictions()) {
                    String part = toHql(child, alias, params);
                    if (part != null) {
                        parts.add(part);
                    }
                }
                // Example: AND of EQ on name "a" and GT on age 3 gives "(t.name = :p0 and t.age >
                // :p1)"; a group whose children all vanish vanishes too, so an empty group inside
                // an OR is dropped.
                return parts.isEmpty() ? null : "(" + StringUtils.join(" " + restriction.getType().name().toLowerCase() + " ", parts.toArray(new String[0])) + ")";
            }
            case NOT: {
                // NOT keeps its operand as the column value; negating an empty group yields
                // nothing.
                String part = toHql((Restriction) restriction.getColumnValue(), alias, params);
                return part == null ? null : "not (" + part + ")";
            }
            default:
                break;
        }
        // A column name takes precedence; otherwise the column object must unwrap to a plain
        // column.
        String column = restriction.getColumnName() != null
                ? alias + "." + restriction.getColumnName()
                : columnToHql(restriction.getColumn().unWrapColumn(PlainColumn.KEY), alias);
        Object value = restriction.getColumnValue();
        switch (restriction.getType()) {
            case EQ:
                // With a null value EQ and NEQ become is null and is not null and bind nothing.
                return value == null ? column + " is null" : column + " = " + param(value, params);
            case NEQ:
                return value == null ? column + " is not null" : column + " <> " + param(value, params);
            case GT:
                return column + " > " + param(value, params);
            case GTE:
                return column + " >= " + param(value, params);
            case LT:
                return column + " < " + param(value, params);
            case LTE:
                return column + " <= " + param(value, params);
            case LIKE:
                // The value is wrapped as a pattern, e.g. "ab" becomes "%ab%" here, "ab%" for
                // STARTWITH and "%ab" for ENDWITH.
                return column + " like " + param("%" + value + "%", params);
            case STARTWITH:
                return column + " like " + param(value + "%", params);
            case ENDWITH:
                return column + " like " + param("%" + value, params);
            case IN:
                // An empty value list never reaches HQL: IN becomes the always-false 1 = 0 and NIN
                // the always-true 1 = 1.
                return restriction.getColumnValues().isEmpty() ? "1 = 0" : column + " in (" + param(restriction.getColumnValues(), params) + ")";
            case NIN:
                return restriction.getColumnValues().isEmpty() ? "1 = 1" : column + " not in (" + param(restriction.getColumnValues(), params) + ")";
            case INQ:
                return column + " in (" + subQuery((SubQuery) value, params) + ")";
            case NINQ:
                return column + " not in (" + subQuery((SubQuery) value, params) + ")";
            default:
                throw new UnsupportedOperationException("Unsupported restriction " + restriction);
        }
    }

    private static String subQuery(SubQuery query, Map<String, Object> params) {
        // The alias takes the parameter count so far, e.g. "t0s" when none exist yet; restrictions
        // inside the subquery refer to it.
        String alias = ALIAS + params.size() + "s";
        Restriction restriction = query.getQueryCondition() == null ? null : query.getQueryCondition().getRestriction();
        return "select " + alias + "." + query.getColumnName() + " from " + query.getEntityClass().getName() + " " + alias
                + where(restriction, alias, params);
    }

    private static String param(Object value, Map<String, Object> params) {
        // Names come from the map size and entries are never removed, so they run p0, p1, p2
        // without repeating.
        String name = "p" + params.size();
        params.put(name, value);
        return ":" + name;
    }

    /**
     * 普通列转成HQL: 修饰符在列名前, 函数包在最外层
     */
    private static String columnToHql(PlainColumn column, String alias) {
        if (column == null) {
            throw new UnsupportedOperationException("Only plain columns can be queried");
        }
        // A "*" column keeps no alias; a modifier M and a function f give "f(M t.name)", with the
        // function outermost.
        String name = "*".equals(column.getName()) ? column.getName() : alias + "." + column.getName();
        if (column.getModifier() != null) {
            name = column.getModifier() + " " + name;
        }
        if (column.getFunc() != null) {
            name = column.getFunc().getName() + "(" + name + ")";
        }
        return name;
    }
}
