/*
 * JPA static metamodel for FocusPoint. The persistence provider fills each volatile static
 * attribute at startup, and typed criteria queries then use them to name FocusPoint's columns
 * without string literals.
 */
package com.fr.intelli.record;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(FocusPoint.class)
public abstract class FocusPoint_ {
    public static volatile SingularAttribute<FocusPoint, String> ip ;
    public static volatile SingularAttribute<FocusPoint, String> id;
    public static volatile SingularAttribute<FocusPoint, String> text;
    public static volatile SingularAttribute<FocusPoint, Integer> source;
    public static volatile SingularAttribute<FocusPoint, Date> time;
    public static volatile SingularAttribute<FocusPoint, String> title;
    public static volatile SingularAttribute<FocusPoint, String> username;
}
