/*
 * Keeps empty strings out of the database by storing a marker value in their place and turning the
 * marker back into "" on the way out. As a Hibernate interceptor, onSave and onFlushDirty swap ""
 * for the marker in entity state, and onLoad swaps it back. onCreateQuery and onCreateCriteria
 * wrap each new Query or Criteria so that string parameters and criterion values equal to "" are
 * sent as the marker. The list and uniqueResult results are then passed through restoreString. The
 * wrappers hold no state beyond the object they wrap, and the interceptor itself is a stateless
 * singleton.
 */
package com.fr.stable.db.extra.interceptor.impl;

import com.fr.invoke.Reflect;
import com.fr.stable.db.extra.interceptor.DBInterceptor;
import com.fr.third.org.hibernate.CacheMode;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.FetchMode;
import com.fr.third.org.hibernate.FlushMode;
import com.fr.third.org.hibernate.HibernateException;
import com.fr.third.org.hibernate.LockMode;
import com.fr.third.org.hibernate.LockOptions;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.ScrollMode;
import com.fr.third.org.hibernate.ScrollableResults;
import com.fr.third.org.hibernate.criterion.CriteriaQuery;
import com.fr.third.org.hibernate.criterion.Criterion;
import com.fr.third.org.hibernate.criterion.Order;
import com.fr.third.org.hibernate.criterion.Projection;
import com.fr.third.org.hibernate.engine.spi.TypedValue;
import com.fr.third.org.hibernate.sql.JoinType;
import com.fr.third.org.hibernate.transform.ResultTransformer;
import com.fr.third.org.hibernate.type.Type;
import com.fr.third.org.hibernate.query.ParameterMetadata;
import com.fr.third.org.hibernate.query.QueryParameter;
import com.fr.third.javax.persistence.FlushModeType;
import com.fr.third.javax.persistence.LockModeType;
import com.fr.third.javax.persistence.Parameter;
import com.fr.third.javax.persistence.TemporalType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 此拦截器将 String 为 "" 的数据都转换为了 "__Empty;String__",
 * 才查到数据，将其还原为 ""
 */
public class EmptyStringConvertInterceptor extends EmptyDBInterceptor {

	/**
	 * The value written to the database in place of "". Every conversion in this class compares
	 * against this constant, so changing it makes rows written with the old value read back
	 * unchanged. A stored value that already equals it also reads back as "".
	 */
	private static final String EMPTY_STRING = "__Empty;String__";

	/**
	 * Shared instance; the class keeps no per-call state, so one object can serve every session.
	 */
	public static final DBInterceptor INSTANCE = new EmptyStringConvertInterceptor();

	/**
	 * Private so that INSTANCE is the only instance.
	 */
	private EmptyStringConvertInterceptor() {

	}

	/**
	 * Wraps the criteria so that criterion values equal to "" are rewritten to the marker and
	 * results are restored. Without this, a criteria search for "" would not match rows stored
	 * with the marker.
	 */
	@Override
	public Criteria onCreateCriteria(Criteria criteria) {
		return new WrappedCriteria(criteria);
	}

	/**
	 * Wraps the query so that string parameters equal to "" are bound as the marker and list or
	 * uniqueResult values are restored.
	 */
	@Override
	public Query onCreateQuery(Query query) {
		return new WrappedQuery(query);
	}

	/**
	 * Called before Hibernate writes changes to an existing entity. It edits currentState in
	 * place. Returning true tells Hibernate the state array was changed, so the marker is what
	 * gets written.
	 */
	@Override
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
								String[] propertyNames, Type[] types) {
		boolean modified = false;
		for (int i = 0; i < types.length; i++) {
			// Only properties whose Hibernate type name is "string", ignoring case, are converted;
			// a property mapped with another type name, such as "text", keeps its "". A null value
			// is left alone because "".equals(null) is false.
			if ("string".equalsIgnoreCase(types[i].getName()) && "".equals(currentState[i])) {
				currentState[i] = EMPTY_STRING;
				modified = true;
			}
		}
		// False when nothing matched, e.g. for an entity with no string properties or none equal
		// to "".
		return modified;
	}

	/**
	 * The reverse of onSave and onFlushDirty: each string property holding the marker is set back
	 * to "" in the loaded state array, so entity objects never see the marker.
	 */
	@Override
	public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		boolean modified = false;
		for (int i = 0; i < types.length; i++) {
			if ("string".equalsIgnoreCase(types[i].getName()) && EMPTY_STRING.equals(state[i])) {
				state[i] = "";
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Same conversion as onFlushDirty, applied to a newly saved entity. For example, with state
	 * ["", "a", 3] and types string, string, integer, index 0 becomes the marker and true is
	 * returned.
	 */
	@Override
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		boolean modified = false;
		for (int i = 0; i < types.length; i++) {
			if ("string".equalsIgnoreCase(types[i].getName()) && "".equals(state[i])) {
				state[i] = EMPTY_STRING;
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Builds a new list of the same size rather than editing the one Hibernate returned; each row
	 * goes through restoreString. An empty result gives an empty list.
	 */
	private static List restoreStrings(List result) {

		List restored = new ArrayList(result.size());
		for (Object row : result) {
			restored.add(restoreString(row));
		}
		return restored;
	}

	/**
	 * A scalar value equal to the marker, alone or inside an Object[] row, is returned as "".
	 */
	private static Object restoreString(Object o) {

		// An Object[] is a multi-column projection row; each column is restored on its own,
		// recursively, so nested arrays are handled as well.
		if (o instanceof Object[]) {
			// A shallow copy, so the row array from the underlying result is not modified.
			Object[] cols = ((Object[]) o).clone();
			for (int i = 0; i < cols.length; i++) {
				cols[i] = restoreString(cols[i]);
			}
			return cols;
		}
		// Any other object, including null and entities already restored by onLoad, is returned as
		// it is.
		return EMPTY_STRING.equals(o) ? "" : o;
	}

	/**
	 * Delegating Query that rewrites "" to the marker on string parameters and restores the marker
	 * in list and uniqueResult. The other methods forward directly, and the fluent setters go
	 * through checkWrap so that the caller keeps holding a wrapper.
	 */
	private static class WrappedQuery implements Query {

		/**
		 * The Query being wrapped; every call is forwarded to it.
		 */
		private Query query;

		public WrappedQuery(Query query) {

			this.query = query;
		}

		@Override
		public String getQueryString() {

			return query.getQueryString();
		}

		@Override
		public int getMaxResults() {
			return query.getMaxResults();
		}

		@Override
		public Query setMaxResults(int i) {
			return checkWrap(query.setMaxResults(i));
		}

		@Override
		public int getFirstResult() {

			return query.getFirstResult();
		}

		@Override
		public Query setFirstResult(int i) {

			return checkWrap(query.setFirstResult(i));
		}

		@Override
		public Query setFlushMode(FlushMode flushMode) {

			return checkWrap(query.setFlushMode(flushMode));
		}

		@Override
		public Query setCacheMode(CacheMode cacheMode) {

			return checkWrap(query.setCacheMode(cacheMode));
		}

		@Override
		public Query setCacheable(boolean b) {

			return checkWrap(query.setCacheable(b));
		}

		@Override
		public Query setCacheRegion(String s) {

			return checkWrap(query.setCacheRegion(s));
		}

		@Override
		public Query setTimeout(int i) {

			return checkWrap(query.setTimeout(i));
		}

		@Override
		public Query setFetchSize(int i) {

			return checkWrap(query.setFetchSize(i));
		}

		@Override
		public Query setReadOnly(boolean b) {

			return checkWrap(query.setReadOnly(b));
		}

		@Override
		public LockOptions getLockOptions() {

			return query.getLockOptions();
		}

		@Override
		public Query setLockOptions(LockOptions lockOptions) {

			return checkWrap(query.setLockOptions(lockOptions));
		}

		@Override
		public Query setLockMode(String s, LockMode lockMode) {

			return checkWrap(query.setLockMode(s, lockMode));
		}

		@Override
		public String getComment() {
			return query.getComment();
		}

		@Override
		public Query setComment(String s) {
			return checkWrap(query.setComment(s));
		}

		@Override
		public Query addQueryHint(String s) {

			return checkWrap(query.addQueryHint(s));
		}

		@Override
		public String[] getReturnAliases() {

			return query.getReturnAliases();
		}

		@Override
		public String[] getNamedParameters() {

			return query.getNamedParameters();
		}

		@Override
		public Iterator iterate() {

			return query.iterate();
		}

		@Override
		public ScrollableResults scroll() {

			return query.scroll();
		}

		@Override
		public ScrollableResults scroll(ScrollMode scrollMode) {

			return query.scroll(scrollMode);
		}

		/**
		 * Entities are restored by onLoad. Scalar values, alone or inside Object[] rows, that equal
		 * the marker are returned as "".
		 */
		@Override
		public List list() {

			// For example, a projection row ["a", marker] comes back as ["a", ""].
			return restoreStrings(query.list());
		}

		@Override
		public Object uniqueResult() {

			// A null unique result stays null; an Object[] result is copied and restored column by
			// column.
			return restoreString(query.uniqueResult());
		}

		@Override
		public int executeUpdate() {

			return query.executeUpdate();
		}

		@Override
		public Query setParameter(int i, Object o, Type type) {

			// Only String values are converted; a null or any non-String value is bound unchanged.
			if (o instanceof String) {
				o = dealWithString((String) o);
			}

			return checkWrap(query.setParameter(i, o, type));
		}

		@Override
		public Query setParameter(String s, Object o, Type type) {

			if (o instanceof String) {
				o = dealWithString((String) o);
			}


			return checkWrap(query.setParameter(s, o, type));
		}

		@Override
		public Query setParameter(int i, Object o) {

			if (o instanceof String) {
				o = dealWithString((String) o);
			}

			return checkWrap(query.setParameter(i, o));
		}

		@Override
		public Query setParameter(String s, Object o) {

			if (o instanceof String) {
				o = dealWithString((String) o);
			}

			return checkWrap(query.setParameter(s, o));
		}

		/**
		 * Copies into a new array so that the caller's array keeps its original values; the types
		 * array is passed through as given.
		 */
		@Override
		public Query setParameters(Object[] objects, Type[] types) {

			// A null objects array throws here before the wrapped query is reached.
			Object[] newObjects = new Object[objects.length];

			for (int i = 0; i < newObjects.length; i++) {
				Object o = objects[i];
				if (o instanceof String) {
					o = dealWithString((String) o);
				}
				newObjects[i] = o;
			}

			return checkWrap(query.setParameters(newObjects, types));
		}

		/**
		 * The values are copied into a new ArrayList in iteration order, with "" replaced by the
		 * marker, so that an IN list containing "" matches stored markers; the caller's collection
		 * is not modified.
		 */
		@Override
		public Query setParameterList(String s, Collection collection, Type type) {

			List newList = new ArrayList();
			Iterator it = collection.iterator();

			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof String) {
					o = dealWithString((String) o);
				}
				newList.add(o);
			}

			return checkWrap(query.setParameterList(s, newList, type));
		}

		@Override
		public Query setParameterList(String s, Collection collection) {

			List newList = new ArrayList();
			Iterator it = collection.iterator();

			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof String) {
					o = dealWithString((String) o);
				}
				newList.add(o);
			}

			return checkWrap(query.setParameterList(s, newList));
		}

		/**
		 * Same conversion as the collection form, done on a copied array.
		 */
		@Override
		public Query setParameterList(String s, Object[] objects, Type type) {

			Object[] newObjects = new Object[objects.length];

			for (int i = 0; i < newObjects.length; i++) {
				Object o = objects[i];
				if (o instanceof String) {
					o = dealWithString((String) o);
				}
				newObjects[i] = o;
			}

			return checkWrap(query.setParameterList(s, newObjects, type));
		}

		@Override
		public Query setParameterList(String s, Object[] objects) {

			Object[] newObjects = new Object[objects.length];

			for (int i = 0; i < newObjects.length; i++) {
				Object o = objects[i];
				if (o instanceof String) {
					o = dealWithString((String) o);
				}
				newObjects[i] = o;
			}

			return checkWrap(query.setParameterList(s, newObjects));
		}

		/**
		 * Reads every field of the bean through Reflect into a map and binds that map on the
		 * wrapped query. Fields declared as String go through dealWithString, and the rest are put
		 * as they are.
		 */
		@Override
		public Query setProperties(Object o) {

			Map map = new HashMap();

			Map<String, Reflect> reflectMap = Reflect.on(o).fields();

			for (String key : reflectMap.keySet()) {

				Reflect reflect = reflectMap.get(key);
				Object value = reflect.get();

				// The declared field type is checked, not the runtime value, so a String field
				// holding null is passed to dealWithString and stays null.
				Object newValue = reflect.type().equals(String.class) ? dealWithString((String) value) : value;

				map.put(key, newValue);
			}

			return checkWrap(query.setProperties(map));
		}

		/**
		 * Builds a new map so that the caller's map is not changed; only values that are Strings
		 * are converted, and keys are copied as they are.
		 */
		@Override
		public Query setProperties(Map map) {

			Map newMap = new HashMap();
			for (Object key : map.keySet()) {

				Object value = map.get(key);
				if (value instanceof String) {
					value = dealWithString((String) value);
				}

				newMap.put(key, value);
			}

			return checkWrap(query.setProperties(newMap));
		}

		/**
		 * Named and positional setString and setText pass their value through dealWithString; the
		 * other typed setters cannot carry an empty String and forward unchanged.
		 */
		@Override
		public Query setString(int i, String s) {

			return checkWrap(query.setString(i, dealWithString(s)));
		}

		@Override
		public Query setCharacter(int i, char c) {

			return checkWrap(query.setCharacter(i, c));
		}

		@Override
		public Query setBoolean(int i, boolean b) {

			return checkWrap(query.setBoolean(i, b));
		}

		@Override
		public Query setByte(int i, byte b) {

			return checkWrap(query.setByte(i, b));
		}

		@Override
		public Query setShort(int i, short i1) {

			return checkWrap(query.setShort(i, i1));
		}

		@Override
		public Query setInteger(int i, int i1) {

			return checkWrap(query.setInteger(i, i1));
		}

		@Override
		public Query setLong(int i, long l) {

			return checkWrap(query.setLong(i, l));
		}

		@Override
		public Query setFloat(int i, float v) {

			return checkWrap(query.setFloat(i, v));
		}

		@Override
		public Query setDouble(int i, double v) {

			return checkWrap(query.setDouble(i, v));
		}

		@Override
		public Query setBinary(int i, byte[] bytes) {

			return checkWrap(query.setBinary(i, bytes));
		}

		@Override
		public Query setText(int i, String s) {

			return checkWrap(query.setText(i, dealWithString(s)));
		}

		@Override
		public Query setSerializable(int i, Serializable serializable) {

			return checkWrap(query.setSerializable(i, serializable));
		}

		@Override
		public Query setLocale(int i, Locale locale) {

			return checkWrap(query.setLocale(i, locale));
		}

		@Override
		public Query setBigDecimal(int i, BigDecimal bigDecimal) {

			return checkWrap(query.setBigDecimal(i, bigDecimal));
		}

		@Override
		public Query setBigInteger(int i, BigInteger bigInteger) {

			return checkWrap(query.setBigInteger(i, bigInteger));
		}

		@Override
		public Query setDate(int i, Date date) {

			return checkWrap(query.setDate(i, date));
		}

		@Override
		public Query setTime(int i, Date date) {

			return checkWrap(query.setTime(i, date));
		}

		@Override
		public Query setTimestamp(int i, Date date) {

			return checkWrap(query.setTimestamp(i, date));
		}

		@Override
		public Query setCalendar(int i, Calendar calendar) {

			return checkWrap(query.setCalendar(i, calendar));
		}

		@Override
		public Query setCalendarDate(int i, Calendar calendar) {

			return checkWrap(query.setCalendarDate(i, calendar));
		}

		@Override
		public Query setString(String s, String s1) {

			return checkWrap(query.setString(s, dealWithString(s1)));
		}

		@Override
		public Query setCharacter(String s, char c) {

			return checkWrap(query.setCharacter(s, c));
		}

		@Override
		public Query setBoolean(String s, boolean b) {

			return checkWrap(query.setBoolean(s, b));
		}

		@Override
		public Query setByte(String s, byte b) {

			return checkWrap(query.setByte(s, b));
		}

		@Override
		public Query setShort(String s, short i) {

			return checkWrap(query.setShort(s, i));
		}

		@Override
		public Query setInteger(String s, int i) {

			return checkWrap(query.setInteger(s, i));
		}

		@Override
		public Query setLong(String s, long l) {

			return checkWrap(query.setLong(s, l));
		}

		@Override
		public Query setFloat(String s, float v) {

			return checkWrap(query.setFloat(s, v));
		}

		@Override
		public Query setDouble(String s, double v) {

			return checkWrap(query.setDouble(s, v));
		}

		@Override
		public Query setBinary(String s, byte[] bytes) {

			return checkWrap(query.setBinary(s, bytes));
		}

		@Override
		public Query setText(String s, String s1) {

			return checkWrap(query.setText(s, dealWithString(s1)));
		}

		@Override
		public Query setSerializable(String s, Serializable serializable) {

			return checkWrap(query.setSerializable(s, serializable));
		}

		@Override
		public Query setLocale(String s, Locale locale) {

			return checkWrap(query.setLocale(s, locale));
		}

		@Override
		public Query setBigDecimal(String s, BigDecimal bigDecimal) {

			return checkWrap(query.setBigDecimal(s, bigDecimal));
		}

		@Override
		public Query setBigInteger(String s, BigInteger bigInteger) {

			return checkWrap(query.setBigInteger(s, bigInteger));
		}

		@Override
		public Query setDate(String s, Date date) {

			return checkWrap(query.setDate(s, date));
		}

		@Override
		public Query setTime(String s, Date date) {

			return checkWrap(query.setTime(s, date));
		}

		@Override
		public Query setTimestamp(String s, Date date) {

			return checkWrap(query.setTimestamp(s, date));
		}

		@Override
		public Query setCalendar(String s, Calendar calendar) {

			return checkWrap(query.setCalendar(s, calendar));
		}

		@Override
		public Query setCalendarDate(String s, Calendar calendar) {

			return checkWrap(query.setCalendarDate(s, calendar));
		}

		/**
		 * Entity parameters are forwarded as given; their string properties are not inspected
		 * here.
		 */
		@Override
		public Query setEntity(int i, Object o) {

			return checkWrap(query.setEntity(i, o));
		}

		@Override
		public Query setEntity(String s, Object o) {

			return checkWrap(query.setEntity(s, o));
		}

		@Override
		public Query setResultTransformer(ResultTransformer resultTransformer) {

			return checkWrap(query.setResultTransformer(resultTransformer));
		}

		@Override
		public FlushMode getHibernateFlushMode() {

			return query.getHibernateFlushMode();
		}

		@Override
		public FlushModeType getFlushMode() {

			return query.getFlushMode();
		}

		@Override
		public CacheMode getCacheMode() {

			return query.getCacheMode();
		}

		@Override
		public boolean isCacheable() {

			return query.isCacheable();
		}

		@Override
		public String getCacheRegion() {

			return query.getCacheRegion();
		}

		@Override
		public Integer getTimeout() {

			return query.getTimeout();
		}

		@Override
		public Integer getFetchSize() {

			return query.getFetchSize();
		}

		@Override
		public boolean isReadOnly() {

			return query.isReadOnly();
		}

		@Override
		public Type[] getReturnTypes() {

			return query.getReturnTypes();
		}

		@Override
		public Query setFlushMode(FlushModeType flushModeType) {

			return checkWrap(query.setFlushMode(flushModeType));
		}

		@Override
		public LockModeType getLockMode() {

			return query.getLockMode();
		}

		@Override
		public Query setLockMode(LockModeType lockModeType) {

			return checkWrap(query.setLockMode(lockModeType));
		}

		@Override
		public Map<String, Object> getHints() {

			return query.getHints();
		}

		@Override
		public Query setHint(String s, Object o) {

			return checkWrap(query.setHint(s, o));
		}

		@Override
		public List getResultList() {

			return query.getResultList();
		}

		@Override
		public Object getSingleResult() {

			return query.getSingleResult();
		}

		@Override
		public ParameterMetadata getParameterMetadata() {

			return query.getParameterMetadata();
		}

		@Override
		public Set<Parameter<?>> getParameters() {

			return query.getParameters();
		}

		@Override
		public Parameter<?> getParameter(String s) {

			return query.getParameter(s);
		}

		@Override
		public <T> Parameter<T> getParameter(String s, Class<T> aClass) {

			return query.getParameter(s, aClass);
		}

		@Override
		public Parameter<?> getParameter(int i) {

			return query.getParameter(i);
		}

		@Override
		public <T> Parameter<T> getParameter(int i, Class<T> aClass) {

			return query.getParameter(i, aClass);
		}

		@Override
		public boolean isBound(Parameter<?> parameter) {

			return query.isBound(parameter);
		}

		@Override
		public <T> T getParameterValue(Parameter<T> parameter) {

			return (T) query.getParameterValue(parameter);
		}

		@Override
		public Object getParameterValue(String s) {

			return query.getParameterValue(s);
		}

		@Override
		public Object getParameterValue(int i) {

			return query.getParameterValue(i);
		}

		@Override
		public Type determineProperBooleanType(int i, Object o, Type type) {

			return query.determineProperBooleanType(i, o, type);
		}

		@Override
		public Type determineProperBooleanType(String s, Object o, Type type) {

			return query.determineProperBooleanType(s, o, type);
		}

		/**
		 * Parameters given as QueryParameter or Parameter objects get the same String conversion
		 * as those given by name or position.
		 */
		@Override
		public Query setParameter(QueryParameter queryParameter, Object o) {

			if (o instanceof String) {
				o = dealWithString((String) o);
			}

			return checkWrap(query.setParameter(queryParameter, o));
		}

		@Override
		public Query setParameter(Parameter parameter, Object o) {

			if (o instanceof String) {
				o = dealWithString((String) o);
			}

			return checkWrap(query.setParameter(parameter, o));
		}

		@Override
		public Query setParameter(QueryParameter queryParameter, Object o, Type type) {

			if (o instanceof String) {
				o = dealWithString((String) o);
			}

			return checkWrap(query.setParameter(queryParameter, o, type));
		}

		@Override
		public Query setParameter(QueryParameter queryParameter, Object o, TemporalType temporalType) {

			return checkWrap(query.setParameter(queryParameter, o, temporalType));
		}

		@Override
		public Query setParameter(String s, Object o, TemporalType temporalType) {

			return checkWrap(query.setParameter(s, o, temporalType));
		}

		@Override
		public Query setParameter(int i, Object o, TemporalType temporalType) {

			return checkWrap(query.setParameter(i, o, temporalType));
		}

		@Override
		public Query setParameter(Parameter parameter, Calendar calendar, TemporalType temporalType) {

			return checkWrap(query.setParameter(parameter, calendar, temporalType));
		}

		@Override
		public Query setParameter(Parameter parameter, Date date, TemporalType temporalType) {

			return checkWrap(query.setParameter(parameter, date, temporalType));
		}

		@Override
		public Query setParameter(String s, Calendar calendar, TemporalType temporalType) {

			return checkWrap(query.setParameter(s, calendar, temporalType));
		}

		@Override
		public Query setParameter(String s, Date date, TemporalType temporalType) {

			return checkWrap(query.setParameter(s, date, temporalType));
		}

		@Override
		public Query setParameter(int i, Calendar calendar, TemporalType temporalType) {

			return checkWrap(query.setParameter(i, calendar, temporalType));
		}

		@Override
		public Query setParameter(int i, Date date, TemporalType temporalType) {

			return checkWrap(query.setParameter(i, date, temporalType));
		}

		/**
		 * Routes through the name-based overload, so the collection gets the same "" to marker
		 * conversion there.
		 */
		@Override
		public Query setParameterList(QueryParameter queryParameter, Collection collection) {

			return setParameterList(queryParameter.getName(), collection);
		}

		@Override
		public <T> T unwrap(Class<T> aClass) {

			return query.unwrap(aClass);
		}

		/**
		 * Fluent setters on the wrapped query usually return that same query; this then returns
		 * the wrapper so that later calls stay intercepted. If a different Query comes back, it is
		 * wrapped again rather than handed to the caller bare.
		 */
		private Query checkWrap(Query query) {

			return query == this.query ? this : new WrappedQuery(query);
		}

		/**
		 * Maps "" to the marker and returns every other value, null included, unchanged.
		 */
		private String dealWithString(String str) {

			if ("".equals(str)) {
				str = EMPTY_STRING;
			}

			return str;
		}
	}

	/**
	 * Delegating Criteria that wraps each Criterion it receives in WrappedCriterion and restores
	 * the marker in list and uniqueResult; other calls forward, and fluent ones go through
	 * checkWrap.
	 */
	private static class WrappedCriteria implements Criteria {

		/**
		 * The Criteria being wrapped; all calls are forwarded to it.
		 */
		private Criteria criteria;

		public WrappedCriteria(Criteria criteria) {
			this.criteria = criteria;
		}

		@Override
		public String getAlias() {

			return criteria.getAlias();
		}

		@Override
		public Criteria setProjection(Projection projection) {

			return checkWrap(criteria.setProjection(projection));
		}

		@Override
		public Criteria add(Criterion criterion) {

			// The criterion is wrapped before it is added, so its bound values are rewritten when
			// Hibernate collects them while building the SQL.
			return checkWrap(criteria.add(dealWithCriterion(criterion)));
		}

		@Override
		public Criteria addOrder(Order order) {

			return checkWrap(criteria.addOrder(order));
		}

		@Override
		public Criteria setFetchMode(String s, FetchMode fetchMode) throws HibernateException {

			return checkWrap(criteria.setFetchMode(s, fetchMode));
		}

		@Override
		public Criteria setLockMode(LockMode lockMode) {

			return checkWrap(criteria.setLockMode(lockMode));
		}

		@Override
		public Criteria setLockMode(String s, LockMode lockMode) {

			return checkWrap(criteria.setLockMode(s, lockMode));
		}

		@Override
		public Criteria createAlias(String s, String s1) throws HibernateException {

			return checkWrap(criteria.createAlias(s, s1));
		}

		@Override
		public Criteria createAlias(String s, String s1, JoinType joinType) throws HibernateException {

			return checkWrap(criteria.createAlias(s, s1, joinType));
		}

		@Override
		public Criteria createAlias(String s, String s1, int i) throws HibernateException {

			return checkWrap(criteria.createAlias(s, s1, i));
		}

		@Override
		public Criteria createAlias(String s, String s1, JoinType joinType, Criterion criterion) throws HibernateException {

			// Join restrictions given to createAlias are wrapped as well, so an "" in a join
			// condition is also compared against the marker.
			return checkWrap(criteria.createAlias(s, s1, joinType, dealWithCriterion(criterion)));
		}

		@Override
		public Criteria createAlias(String s, String s1, int i, Criterion criterion) throws HibernateException {

			return checkWrap(criteria.createAlias(s, s1, i, dealWithCriterion(criterion)));
		}


		@Override
		public Criteria createCriteria(String s) throws HibernateException {

			return checkWrap(criteria.createCriteria(s));
		}

		@Override
		public Criteria createCriteria(String s, JoinType joinType) throws HibernateException {

			return checkWrap(criteria.createCriteria(s, joinType));
		}

		@Override
		public Criteria createCriteria(String s, int i) throws HibernateException {

			return checkWrap(criteria.createCriteria(s, i));
		}

		@Override
		public Criteria createCriteria(String s, String s1) throws HibernateException {

			return checkWrap(criteria.createCriteria(s, s1));
		}

		@Override
		public Criteria createCriteria(String s, String s1, JoinType joinType) throws HibernateException {

			return checkWrap(criteria.createCriteria(s, s1, joinType));
		}

		@Override
		public Criteria createCriteria(String s, String s1, int i) throws HibernateException {

			return checkWrap(criteria.createCriteria(s, s1, i));
		}

		@Override
		public Criteria createCriteria(String s, String s1, JoinType joinType, Criterion criterion) throws HibernateException {

			// Sub-criteria restrictions passed here are wrapped; a sub-criteria created without
			// one is wrapped by checkWrap, so restrictions added to it later are converted too.
			return checkWrap(criteria.createCriteria(s, s1, joinType, dealWithCriterion(criterion)));
		}

		@Override
		public Criteria createCriteria(String s, String s1, int i, Criterion criterion) throws HibernateException {

			return checkWrap(criteria.createCriteria(s, s1, i, dealWithCriterion(criterion)));
		}


		@Override
		public Criteria setResultTransformer(ResultTransformer resultTransformer) {

			return checkWrap(criteria.setResultTransformer(resultTransformer));
		}

		@Override
		public Criteria setMaxResults(int i) {

			return checkWrap(criteria.setMaxResults(i));
		}

		@Override
		public Criteria setFirstResult(int i) {

			return checkWrap(criteria.setFirstResult(i));
		}

		@Override
		public boolean isReadOnlyInitialized() {

			return criteria.isReadOnlyInitialized();
		}

		@Override
		public boolean isReadOnly() {

			return criteria.isReadOnly();
		}

		@Override
		public Criteria setReadOnly(boolean b) {

			return checkWrap(criteria.setReadOnly(b));
		}

		@Override
		public Criteria setFetchSize(int i) {

			return checkWrap(criteria.setFetchSize(i));
		}

		@Override
		public Criteria setTimeout(int i) {

			return checkWrap(criteria.setTimeout(i));
		}

		@Override
		public Criteria setCacheable(boolean b) {

			return checkWrap(criteria.setCacheable(b));
		}

		@Override
		public Criteria setCacheRegion(String s) {

			return checkWrap(criteria.setCacheRegion(s));
		}

		@Override
		public Criteria setComment(String s) {

			return checkWrap(criteria.setComment(s));
		}

		@Override
		public Criteria addQueryHint(String s) {

			return checkWrap(criteria.addQueryHint(s));
		}

		@Override
		public Criteria setFlushMode(FlushMode flushMode) {

			return checkWrap(criteria.setFlushMode(flushMode));
		}

		@Override
		public Criteria setCacheMode(CacheMode cacheMode) {

			return checkWrap(criteria.setCacheMode(cacheMode));
		}

		@Override
		public List list() throws HibernateException {

			// Rows are restored the same way as for WrappedQuery.list.
			return restoreStrings(criteria.list());
		}

		@Override
		public ScrollableResults scroll() throws HibernateException {

			return criteria.scroll();
		}

		@Override
		public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {

			return criteria.scroll(scrollMode);
		}

		@Override
		public Object uniqueResult() throws HibernateException {

			// A null result stays null; a marker scalar becomes "".
			return restoreString(criteria.uniqueResult());
		}

		/**
		 * Returns this wrapper when the delegate returns itself, as fluent Criteria calls do;
		 * otherwise wraps the new Criteria, for example the sub-criteria from createCriteria.
		 */
		private Criteria checkWrap(Criteria criteria) {

			return criteria == this.criteria ? this : new WrappedCriteria(criteria);
		}

		/**
		 * Creates a new wrapper on each call; the original criterion object is left as it is.
		 */
		private Criterion dealWithCriterion(Criterion criterion) {

			return new WrappedCriterion(criterion);
		}
	}


	/**
	 * Criterion decorator that leaves the SQL text alone and changes only the values bound to it.
	 */
	private static class WrappedCriterion implements Criterion {

		/**
		 * The Criterion being wrapped.
		 */
		private Criterion criterion;


		public WrappedCriterion(Criterion criterion) {

			this.criterion = criterion;
		}

		@Override
		public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {

			// The SQL uses placeholders for values, so the text is the same whether "" or the
			// marker is bound later.
			return criterion.toSqlString(criteria, criteriaQuery);
		}

		/**
		 * Gets the values the criterion will bind and swaps each string-typed "" for the marker.
		 * For example, an equality test on a string property against "" yields a TypedValue of
		 * type string with value "", which becomes a TypedValue of the same type with the marker.
		 * Non-string types and other values are left as they are.
		 */
		@Override
		public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {

			TypedValue[] typedValues = criterion.getTypedValues(criteria, criteriaQuery);

			// A null result from the criterion is returned unchanged.
			if (typedValues != null) {
				for (int i = 0; i < typedValues.length; i++) {


					TypedValue typedValue = typedValues[i];
					if ("string".equalsIgnoreCase(typedValue.getType().getName()) && "".equals(typedValue.getValue())) {
						// A new TypedValue is built and stored back into the returned array, which
						// is edited in place.
						typedValues[i] = new TypedValue(typedValue.getType(), EMPTY_STRING);
					}
				}
			}

			return typedValues;
		}
	}

}
