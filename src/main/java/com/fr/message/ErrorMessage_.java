/*
 * Static metamodel for ErrorMessage with eight attributes. Unlike the log message metamodels, it
 * extends no other metamodel class, so time is declared here directly.
 */
package com.fr.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * error message meta bean.
 *
 */
@StaticMetamodel(ErrorMessage.class)
public abstract class ErrorMessage_ {

	public static volatile SingularAttribute<ErrorMessage, String> msg;
	public static volatile SingularAttribute<ErrorMessage, String> trace;
	public static volatile SingularAttribute<ErrorMessage, String> displayName;
	public static volatile SingularAttribute<ErrorMessage, String> ip;
	public static volatile SingularAttribute<ErrorMessage, String> tname;
	/**
	 * This is the only attribute that is not a String; it is typed Date.
	 */
	public static volatile SingularAttribute<ErrorMessage, Date> time;
	public static volatile SingularAttribute<ErrorMessage, String> userRole;
	public static volatile SingularAttribute<ErrorMessage, String> username;

}
