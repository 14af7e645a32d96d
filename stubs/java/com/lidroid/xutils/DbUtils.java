/* Stand-in for the xUtils 2 library (not served here): maps entity classes to SQLite tables over
 * android.database.sqlite and runs save / update / delete / find / count on them, every value as a bound parameter. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table of an entity class: named after the class's simple name, one column per non-static field
 * of a supported type (String, char, the integer types, boolean, float, double, byte[],
 * java.util.Date), this class's and its superclasses'. The column name is the @Column / @Id
 * column, else the field name. The key is the @Id field, else a field named "id" or "_id"; an
 * int/long key is INTEGER PRIMARY KEY AUTOINCREMENT (0 means "not yet assigned"), any other is
 * stored as given. @Unique adds a UNIQUE constraint. A table is created the first time its class is
 * used. Booleans are stored as 1/0 and dates as epoch milliseconds.
 */
public class DbUtils {

	/** Open instances by database name (one per database, as create returns the same one). */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

	private final DaoConfig daoConfig;

	private final SQLiteDatabase database;

	private final Set<String> createdTables = new HashSet<String>();

	public static class DaoConfig {

		private final Context context;

		private String dbName = "xUtils.db";

		private int dbVersion = 1;

		public DaoConfig(Context context) {
			Context app = context.getApplicationContext();
			this.context = app != null ? app : context;
		}

		public void setDbName(String dbName) {
			if (!TextUtils.isEmpty(dbName)) {
				this.dbName = dbName;
			}
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private DbUtils(DaoConfig config) {
		this.daoConfig = config;
		this.database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		if (oldVersion != config.dbVersion) {
			if (oldVersion != 0) {
				dropAllTables(); // no upgrade hook: a database of another version starts empty
			}
			database.setVersion(config.dbVersion);
		}
	}

	/**
	 * Opens (creating if needed) the database named in the config, in the context's database
	 * directory. The same open instance is returned for the same name and context.
	 */
	public static DbUtils create(DaoConfig daoConfig) {
		synchronized (INSTANCES) {
			DbUtils existing = INSTANCES.get(daoConfig.dbName);
			if (existing != null && existing.database.isOpen() && existing.daoConfig.context == daoConfig.context
					&& existing.daoConfig.dbVersion == daoConfig.dbVersion) {
				return existing;
			}
			DbUtils created = new DbUtils(daoConfig);
			INSTANCES.put(daoConfig.dbName, created);
			return created;
		}
	}

	// ---------------------------------------------------------------- writes

	/** Inserts the entity; a row with the same key (or unique value) makes it throw. */
	public void save(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		TableInfo table = table(entity.getClass());
		// Here insert writes the generated row id back into an auto-increment key that was 0. In
		// xUtils 2, save leaves that key at 0, and only saveBindingId writes the id back.
		insert(table, entity, false);
	}

	/**
	 * Inserts the entities one by one, in list order. The first failure (e.g. a key already
	 * stored) throws; the rows inserted before it stay, the rest are not inserted.
	 */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		for (Object entity : entities) {
			if (entity != null) {
				insert(table(entity.getClass()), entity, false);
			}
		}
	}

	/**
	 * Inserts the entity, or replaces the stored row with the same key. A row holding the same
	 * value in a @Unique column is replaced too. An auto-increment key that is still 0 is assigned.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		TableInfo table = table(entity.getClass());
		insert(table, entity, table.idValue(entity) != null);
	}

	/**
	 * Writes the entity's values into the rows matching the condition (all rows when it is null):
	 * only the named columns when some are given (the key is never written), else every non-key
	 * column. Names that are not columns of the entity are ignored.
	 */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		if (entity == null) {
			return;
		}
		TableInfo table = table(entity.getClass());
		List<ColumnInfo> targets = new ArrayList<ColumnInfo>();
		if (updateColumnNames == null || updateColumnNames.length == 0) {
			targets.addAll(table.columns);
		} else {
			for (String name : updateColumnNames) {
				ColumnInfo column = name == null ? null : table.column(name);
				if (column != null && !targets.contains(column)) {
					targets.add(column);
				}
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.quotedName).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < targets.size(); i++) {
			ColumnInfo column = targets.get(i);
			sql.append(i == 0 ? "" : ", ").append(quote(column.name)).append(" = ?");
			args.add(column.get(entity));
		}
		appendWhere(sql, args, whereBuilder);
		execute(sql.toString(), args, false);
	}

	/** Deletes the rows of the entity's table matching the condition (all rows when it is null). */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = table(entityType);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table.quotedName);
		List<Object> args = new ArrayList<Object>();
		appendWhere(sql, args, whereBuilder);
		execute(sql.toString(), args, false);
	}

	/** Deletes every row of the entity's table. */
	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	// ---------------------------------------------------------------- reads

	/** The first row the selector finds, or null when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> found = query(selector, true);
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** Every row the selector finds (an empty list when there is none). */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// This never returns null here, because table() creates the table on first use, so an
		// empty list comes back. xUtils 2 returns null from findAll when the entity's table does
		// not exist yet.
		return (List<T>) (List<?>) query(selector, false);
	}

	/** The number of rows matching the selector's condition (its order, limit and offset are ignored). */
	public long count(Selector selector) throws DbException {
		TableInfo table = table(selector.getEntityType());
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table.quotedName);
		List<Object> args = new ArrayList<Object>();
		appendWhere(sql, args, selector.getWhereBuilder());
		Cursor cursor = rawQuery(sql.toString(), args);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}

	private List<Object> query(Selector selector, boolean firstOnly) throws DbException {
		TableInfo table = table(selector.getEntityType());
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.quotedName);
		List<Object> args = new ArrayList<Object>();
		appendWhere(sql, args, selector.getWhereBuilder());
		sql.append(selector.getOrderAndPagingSql(firstOnly));
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = rawQuery(sql.toString(), args);
		try {
			while (cursor.moveToNext()) {
				result.add(table.fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	// ---------------------------------------------------------------- SQL plumbing

	private void insert(TableInfo table, Object entity, boolean replace) throws DbException {
		boolean assignId = table.autoIncrement && table.idValue(entity) == null;
		List<ColumnInfo> targets = new ArrayList<ColumnInfo>();
		if (!assignId) {
			targets.add(table.id);
		}
		targets.addAll(table.columns);
		StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
				.append(table.quotedName);
		List<Object> args = new ArrayList<Object>();
		if (targets.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < targets.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(quote(targets.get(i).name));
				marks.append(i == 0 ? "?" : ", ?");
				args.add(targets.get(i).get(entity));
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		long rowId = execute(sql.toString(), args, true);
		if (assignId && rowId > 0) {
			table.id.setId(entity, rowId);
		}
	}

	/** Runs an INSERT (returning the new row id) or another writing statement (returning 0). */
	private long execute(String sql, List<Object> args, boolean isInsert) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sql);
			bindAll(statement, args);
			if (isInsert) {
				return statement.executeInsert();
			}
			statement.executeUpdateDelete();
			return 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private Cursor rawQuery(String sql, final List<Object> args) throws DbException {
		try {
			return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
						SQLiteQuery query) {
					bindAll(query, args);
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sql, null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static void bindAll(SQLiteProgram program, List<Object> args) {
		for (int i = 0; i < args.size(); i++) {
			int index = i + 1;
			Object value = args.get(i);
			if (value == null) {
				program.bindNull(index);
			} else if (value instanceof Long) {
				program.bindLong(index, (Long) value);
			} else if (value instanceof Double) {
				program.bindDouble(index, (Double) value);
			} else if (value instanceof byte[]) {
				program.bindBlob(index, (byte[]) value);
			} else {
				program.bindString(index, value.toString());
			}
		}
	}

	private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
		if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
			sql.append(" WHERE ").append(whereBuilder.getSql());
			args.addAll(whereBuilder.getArgs());
		}
	}

	private TableInfo table(Class<?> entityType) throws DbException {
		if (entityType == null) {
			throw new DbException("entity type is null");
		}
		TableInfo table = TABLES.get(entityType);
		if (table == null) {
			table = new TableInfo(entityType);
			TABLES.put(entityType, table);
		}
		synchronized (createdTables) {
			if (!createdTables.contains(table.name)) {
				try {
					database.execSQL(table.createSql());
				} catch (RuntimeException e) {
					throw new DbException(e);
				}
				createdTables.add(table.name);
			}
		}
		return table;
	}

	private void dropAllTables() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT IN ('android_metadata', 'sqlite_sequence') AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\'",
				null);
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String name : names) {
			database.execSQL("DROP TABLE IF EXISTS " + quote(name));
		}
	}

	private static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	// ---------------------------------------------------------------- entity mapping

	private static final int TEXT = 0, CHAR = 1, LONG = 2, INT = 3, SHORT = 4, BYTE = 5, BOOLEAN = 6,
			DOUBLE = 7, FLOAT = 8, BLOB = 9, DATE = 10, SQL_DATE = 11;

	/** The storage kind of a field type, or -1 when the type cannot be a column. */
	private static int kindOf(Class<?> type) {
		if (type == String.class) return TEXT;
		if (type == char.class || type == Character.class) return CHAR;
		if (type == long.class || type == Long.class) return LONG;
		if (type == int.class || type == Integer.class) return INT;
		if (type == short.class || type == Short.class) return SHORT;
		if (type == byte.class || type == Byte.class) return BYTE;
		if (type == boolean.class || type == Boolean.class) return BOOLEAN;
		if (type == double.class || type == Double.class) return DOUBLE;
		if (type == float.class || type == Float.class) return FLOAT;
		if (type == byte[].class) return BLOB;
		if (type == java.sql.Date.class) return SQL_DATE;
		if (type == java.util.Date.class) return DATE;
		return -1;
	}

	private static final class ColumnInfo {
		final String name;
		final Field field;
		final int kind;
		final boolean unique;

		ColumnInfo(String name, Field field, int kind) {
			this.name = name;
			this.field = field;
			this.kind = kind;
			this.unique = field.getAnnotation(Unique.class) != null;
			field.setAccessible(true);
		}

		String sqlType() {
			switch (kind) {
				case TEXT:
				case CHAR:
					return "TEXT";
				case DOUBLE:
				case FLOAT:
					return "REAL";
				case BLOB:
					return "BLOB";
				default:
					return "INTEGER";
			}
		}

		/** The field's value as bound to SQL: null, Long, Double, String or byte[]. */
		Object get(Object entity) throws DbException {
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			if (value == null) {
				return null;
			}
			switch (kind) {
				case TEXT:
				case BLOB:
					return value;
				case CHAR:
					return value.toString();
				case BOOLEAN:
					return ((Boolean) value) ? 1L : 0L;
				case DOUBLE:
				case FLOAT:
					return ((Number) value).doubleValue();
				case DATE:
				case SQL_DATE:
					return ((java.util.Date) value).getTime();
				default:
					return ((Number) value).longValue();
			}
		}

		void set(Object entity, Cursor cursor, int index) throws IllegalAccessException {
			if (cursor.isNull(index)) {
				if (!field.getType().isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			Object value;
			switch (kind) {
				case TEXT:
					value = cursor.getString(index);
					break;
				case CHAR: {
					String s = cursor.getString(index);
					if (s.isEmpty()) {
						return;
					}
					value = s.charAt(0);
					break;
				}
				case LONG:
					value = cursor.getLong(index);
					break;
				case INT:
					value = cursor.getInt(index);
					break;
				case SHORT:
					value = cursor.getShort(index);
					break;
				case BYTE:
					value = (byte) cursor.getInt(index);
					break;
				case BOOLEAN:
					value = cursor.getLong(index) != 0;
					break;
				case DOUBLE:
					value = cursor.getDouble(index);
					break;
				case FLOAT:
					value = cursor.getFloat(index);
					break;
				case BLOB:
					value = cursor.getBlob(index);
					break;
				case SQL_DATE:
					value = new java.sql.Date(cursor.getLong(index));
					break;
				default:
					value = new java.util.Date(cursor.getLong(index));
					break;
			}
			field.set(entity, value);
		}

		/** Stores a generated row id into an integer key field. */
		void setId(Object entity, long rowId) throws DbException {
			try {
				if (kind == LONG) {
					field.set(entity, rowId);
				} else {
					field.set(entity, (int) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	private static final class TableInfo {
		final String name;
		final String quotedName;
		final ColumnInfo id;
		final boolean autoIncrement;
		/** The columns other than the key. */
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		final Constructor<?> constructor;

		TableInfo(Class<?> type) throws DbException {
			// The table is named after the simple class name. xUtils 2, without a @Table name,
			// uses the full class name with dots replaced by underscores, so tables made by the
			// library are not found here.
			name = type.getSimpleName();
			quotedName = quote(name);
			ColumnInfo annotatedId = null;
			ColumnInfo namedId = null;
			List<ColumnInfo> all = new ArrayList<ColumnInfo>();
			Set<String> seen = new HashSet<String>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					// Every other field of a supported type becomes a column here. xUtils 2 also
					// skips fields marked @Transient.
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					int kind = kindOf(field.getType());
					if (kind < 0) {
						continue;
					}
					Id idAnnotation = field.getAnnotation(Id.class);
					Column columnAnnotation = field.getAnnotation(Column.class);
					String columnName = field.getName();
					if (idAnnotation != null && idAnnotation.column().length() > 0) {
						columnName = idAnnotation.column();
					} else if (columnAnnotation != null && columnAnnotation.column().length() > 0) {
						columnName = columnAnnotation.column();
					}
					if (!seen.add(columnName.toLowerCase(Locale.US))) {
						continue; // a subclass field already uses this column name
					}
					ColumnInfo column = new ColumnInfo(columnName, field, kind);
					all.add(column);
					if (idAnnotation != null && annotatedId == null) {
						annotatedId = column;
					} else if (namedId == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
						namedId = column;
					}
				}
			}
			id = annotatedId != null ? annotatedId : namedId;
			if (id == null) {
				throw new DbException(type.getName() + " has no @Id field and no field named id or _id");
			}
			for (ColumnInfo column : all) {
				if (column != id) {
					columns.add(column);
				}
			}
			autoIncrement = id.kind == INT || id.kind == LONG;
			try {
				constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new DbException(type.getName() + " has no no-argument constructor");
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (")
					.append(quote(id.name)).append(' ')
					.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : id.sqlType() + " PRIMARY KEY");
			for (ColumnInfo column : columns) {
				sql.append(", ").append(quote(column.name)).append(' ').append(column.sqlType());
				if (column.unique) {
					sql.append(" UNIQUE");
				}
			}
			return sql.append(')').toString();
		}

		/** A non-key column by name (case-insensitive), or null. */
		ColumnInfo column(String columnName) {
			for (ColumnInfo column : columns) {
				if (column.name.equalsIgnoreCase(columnName)) {
					return column;
				}
			}
			return null;
		}

		/** The key's SQL value, or null when it is unset (null, or 0 for an auto-increment key). */
		Object idValue(Object entity) throws DbException {
			Object value = id.get(entity);
			if (autoIncrement && value != null && ((Long) value) == 0L) {
				return null;
			}
			return value;
		}

		Object fromCursor(Cursor cursor) throws DbException {
			try {
				Object entity = constructor.newInstance();
				id.set(entity, cursor, cursor.getColumnIndexOrThrow(id.name));
				for (ColumnInfo column : columns) {
					int index = cursor.getColumnIndex(column.name);
					if (index >= 0) {
						column.set(entity, cursor, index);
					}
				}
				return entity;
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}
}
