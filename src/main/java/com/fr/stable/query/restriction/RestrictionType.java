/*
 * Single-column tests and matches first, then the combinators AND, OR and NOT.
 */
package com.fr.stable.query.restriction;

/**
 * 查询条件类型
 */
public enum RestrictionType {
    EQ, NEQ, GT, GTE, LT, LTE, LIKE, STARTWITH, ENDWITH, IN, NIN, INQ, NINQ, AND, OR, NOT
}
