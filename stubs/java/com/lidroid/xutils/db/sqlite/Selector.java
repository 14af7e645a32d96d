/* Stand-in for the xUtils 2 library (not served here): a query over one entity table (where / and / orderBy /
 * limit / offset), run by DbUtils.findFirst / findAll / count. Each method changes this selector and returns it. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Selector, this one has no or() and no where(WhereBuilder) overload, and
 * toString builds no SQL. Only the getters below expose the query.
 */
public class Selector {

	private final Class<?> entityType;

	private WhereBuilder whereBuilder;

	private final List<String> orderBy = new ArrayList<String>();

	private int limit = 0;

	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Replaces the condition with "columnName op value" (see WhereBuilder.b). */
	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	/** Adds "AND columnName op value" to the condition (or starts it). */
	public Selector and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			whereBuilder = WhereBuilder.b(columnName, op, value);
		} else {
			whereBuilder.and(columnName, op, value);
		}
		return this;
	}

	/** Adds a sort key; several calls sort by each key in call order. */
	public Selector orderBy(String columnName, boolean desc) {
		orderBy.add(WhereBuilder.quote(columnName) + (desc ? " DESC" : " ASC"));
		return this;
	}

	/** At most this many rows; 0 or less means no limit. */
	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	/** Skips this many rows. */
	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The condition, or null when none was set. */
	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}

	/**
	 * The " ORDER BY ... LIMIT n OFFSET m" tail (LIMIT 1 when firstOnly); contains no caller
	 * values other than the quoted column names and the integers.
	 */
	public String getOrderAndPagingSql(boolean firstOnly) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < orderBy.size(); i++) {
			sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
		}
		int rows = firstOnly ? 1 : limit;
		if (rows > 0) {
			sb.append(" LIMIT ").append(rows);
			if (offset > 0) {
				sb.append(" OFFSET ").append(offset);
			}
		} else if (offset > 0) {
			sb.append(" LIMIT -1 OFFSET ").append(offset);
		}
		return sb.toString();
	}
}
