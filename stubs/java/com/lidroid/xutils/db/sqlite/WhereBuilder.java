/* Stand-in for the xUtils 2 library (not served here): a WHERE clause of "column op value" terms whose values
 * are always bound as parameters, never written into the SQL text. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The library's WhereBuilder writes values into the SQL text as escaped literals and has no
 * getArgs or or(). This stub binds every value as a ? parameter instead.
 */
public class WhereBuilder {

	private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
			"=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like", "is", "is not"));

	private final StringBuilder sql = new StringBuilder();

	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/**
	 * One term: columnName op ?, with value bound (booleans as 1/0, dates as epoch milliseconds).
	 * op is one of = == != <> < <= > >= like, not like, is, is not. A null value with = or !=
	 * becomes IS NULL / IS NOT NULL.
	 */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.append(null, columnName, op, value);
		return builder;
	}

	/** Adds "AND columnName op ?" (used by Selector.and). */
	WhereBuilder and(String columnName, String op, Object value) {
		append(sql.length() == 0 ? null : "AND", columnName, op, value);
		return this;
	}

	/** The clause text (without the WHERE keyword, empty when there is no term). */
	public String getSql() {
		return sql.toString();
	}

	/** The values for the clause's ? placeholders, in order: null, Long, Double, String or byte[]. */
	public List<Object> getArgs() {
		return Collections.unmodifiableList(args);
	}

	private void append(String conjunction, String columnName, String op, Object value) {
		if (columnName == null || columnName.trim().length() == 0) {
			throw new IllegalArgumentException("empty column name");
		}
		String operator = op == null ? "" : op.trim().toLowerCase(Locale.US).replaceAll("\\s+", " ");
		// The library also accepts IN, NOT IN, BETWEEN and NOT BETWEEN with collection or array
		// values. Here those operators throw IllegalArgumentException.
		if (!OPERATORS.contains(operator)) {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (conjunction != null) {
			sql.append(' ').append(conjunction).append(' ');
		}
		sql.append(quote(columnName.trim()));
		Object bound = toSqlValue(value);
		if (bound == null) {
			if (operator.equals("=") || operator.equals("==") || operator.equals("is")) {
				sql.append(" IS NULL");
				return;
			}
			if (operator.equals("!=") || operator.equals("<>") || operator.equals("is not")) {
				sql.append(" IS NOT NULL");
				return;
			}
		}
		sql.append(' ').append(operator.toUpperCase(Locale.US)).append(" ?");
		args.add(bound);
	}

	/** A double-quoted SQL identifier. */
	static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	static Object toSqlValue(Object value) {
		if (value == null || value instanceof String || value instanceof byte[]) {
			return value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		if (value instanceof Double || value instanceof Float) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof java.util.Date) {
			return ((java.util.Date) value).getTime();
		}
		return value.toString();
	}
}
