// Stand-in for the afinal ORM's FinalDb: a small object/table mapper over Android's SQLite.
// A model class maps to the table named by @Table (else its class name); its stored fields
// (not static, not @Transient, of a plain type) become columns under their own names; the key is
// the @Id field (else a field named id or _id), an auto-increment INTEGER when it is an int.
// Model values always go in as bound parameters; where/orderBy strings are the callers' own SQL.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;
import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final String DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	public static FinalDb create(Context context) {
		return create(context, false);
	}

	public static synchronized FinalDb create(Context context, boolean isDebug) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null), isDebug);
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = table.values(entity, false);
		debugSql("insert into " + table.name + " " + values);
		db.insert(table.name, null, values);
	}

	/** Saves the entity and sets its auto-increment key to the new row's id. */
	public boolean saveBindId(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = table.values(entity, false);
		debugSql("insert into " + table.name + " " + values);
		long id = db.insert(table.name, null, values);
		if (id == -1) {
			return false;
		}
		table.setId(entity, id);
		return true;
	}

	public void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		update(entity, table.idColumn + "=?", new Object[] { table.idValue(entity) });
	}

	public void update(Object entity, String strWhere) {
		update(entity, strWhere, (Object[]) null);
	}

	/** Updates the rows matching the where clause, with its '?' bound to whereArgs. */
	public void update(Object entity, String strWhere, Object... whereArgs) {
		TableInfo table = checkTable(entity.getClass());
		ContentValues values = table.values(entity, true);
		debugSql("update " + table.name + " " + values + " where " + strWhere);
		db.update(table.name, values, emptyToNull(strWhere), toStrings(whereArgs));
	}

	public void delete(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		deleteByWhere(entity.getClass(), table.idColumn + "=?", table.idValue(entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTable(clazz);
		deleteByWhere(clazz, table.idColumn + "=?", id);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		deleteByWhere(clazz, strWhere, (Object[]) null);
	}

	/** Deletes the rows matching the where clause, with its '?' bound to whereArgs. */
	public void deleteByWhere(Class<?> clazz, String strWhere, Object... whereArgs) {
		TableInfo table = checkTable(clazz);
		debugSql("delete from " + table.name + " where " + strWhere);
		db.delete(table.name, emptyToNull(strWhere), toStrings(whereArgs));
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		List<T> list = findAllByWhere(clazz, table.idColumn + "=?", null, id);
		return list.size() > 0 ? list.get(0) : null;
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null, (Object[]) null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy, (Object[]) null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null, (Object[]) null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return findAllByWhere(clazz, strWhere, orderBy, (Object[]) null);
	}

	/** Rows matching the where clause (its '?' bound to whereArgs), in the given order. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy, Object... whereArgs) {
		TableInfo table = checkTable(clazz);
		debugSql("select * from " + table.name + " where " + strWhere + " order by " + orderBy);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table.name, null, emptyToNull(strWhere), toStrings(whereArgs), null, null, emptyToNull(orderBy));
		try {
			while (cursor.moveToNext()) {
				list.add(table.read(cursor, clazz));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public DbModel findDbModelBySQL(String strSQL) {
		List<DbModel> list = findDbModelListBySQL(strSQL);
		return list.size() > 0 ? list.get(0) : null;
	}

	public List<DbModel> findDbModelListBySQL(String strSQL) {
		debugSql(strSQL);
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = db.rawQuery(strSQL, null);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.set(cursor.getColumnName(i), cellValue(cursor, i));
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private TableInfo checkTable(Class<?> clazz) {
		TableInfo table;
		synchronized (tables) {
			table = tables.get(clazz);
			if (table == null) {
				table = new TableInfo(clazz);
				tables.put(clazz, table);
			}
		}
		synchronized (checkedTables) {
			if (!checkedTables.contains(table.name)) {
				db.execSQL(table.createSql());
				checkedTables.add(table.name);
			}
		}
		return table;
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static String emptyToNull(String s) {
		return TextUtils.isEmpty(s) ? null : s;
	}

	private static String[] toStrings(Object[] args) {
		if (args == null) {
			return null;
		}
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = args[i] instanceof Boolean ? (((Boolean) args[i]) ? "1" : "0") : String.valueOf(args[i]);
		}
		return strings;
	}

	private static Object cellValue(Cursor cursor, int i) {
		switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(i);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(i);
			case Cursor.FIELD_TYPE_NULL:
				return null;
			default:
				return cursor.getString(i);
		}
	}

	/** The table of one model class: its name, key and stored fields. */
	private static class TableInfo {
		final String name;
		final Field idField;
		final String idColumn;
		final List<Field> fields = new ArrayList<Field>();

		TableInfo(Class<?> clazz) {
			Table t = clazz.getAnnotation(Table.class);
			name = t != null ? t.name() : clazz.getName().replace('.', '_');
			Field id = null;
			List<Field> declared = new ArrayList<Field>();
			for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
				declared.addAll(0, java.util.Arrays.asList(c.getDeclaredFields()));
			}
			for (Field f : declared) {
				if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class) || !isPlain(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				if (f.isAnnotationPresent(Id.class)) {
					id = f;
				} else {
					fields.add(f);
				}
			}
			if (id == null) {
				for (Field f : fields) {
					if (f.getName().equals("id") || f.getName().equals("_id")) {
						id = f;
					}
				}
				fields.remove(id);
			}
			if (id == null) {
				throw new IllegalStateException("the table of " + clazz + " has no id field");
			}
			idField = id;
			Id idAnnotation = id.getAnnotation(Id.class);
			idColumn = idAnnotation != null && !TextUtils.isEmpty(idAnnotation.column()) ? idAnnotation.column() : id.getName();
		}

		boolean autoId() {
			Class<?> type = idField.getType();
			return type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (").append(idColumn)
					.append(autoId() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Field f : fields) {
				// Each column gets a declared type here (TEXT, REAL or INTEGER) in this stub,
				// unlike afinal, whose create statement lists the non-key columns by their quoted
				// names with no type.
				sql.append(",\"").append(f.getName()).append('"').append(columnType(f.getType()));
			}
			return sql.append(")").toString();
		}

		/** Typed columns, so that where-clause arguments bound as text still compare as numbers. */
		private static String columnType(Class<?> type) {
			if (type == String.class) {
				return " TEXT";
			}
			return type == float.class || type == Float.class || type == double.class || type == Double.class ? " REAL" : " INTEGER";
		}

		void setId(Object entity, long id) {
			try {
				Class<?> type = idField.getType();
				if (type == int.class || type == Integer.class) {
					idField.set(entity, (int) id);
				} else if (type == long.class || type == Long.class) {
					idField.set(entity, id);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		Object idValue(Object entity) {
			try {
				return idField.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The values of the entity's columns; an auto-increment key goes in only when set (not 0). */
		ContentValues values(Object entity, boolean withNulls) {
			ContentValues values = new ContentValues();
			try {
				Object id = idField.get(entity);
				if (id != null && !(autoId() && ((Number) id).longValue() == 0)) {
					put(values, idColumn, idField.get(entity));
				}
				for (Field f : fields) {
					Object value = f.get(entity);
					if (value != null || withNulls) {
						put(values, f.getName(), value);
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return values;
		}

		<T> T read(Cursor cursor, Class<T> clazz) {
			try {
				T entity = clazz.newInstance();
				setField(entity, idField, cursor, cursor.getColumnIndex(idColumn));
				for (Field f : fields) {
					setField(entity, f, cursor, cursor.getColumnIndex(f.getName()));
				}
				return entity;
			} catch (InstantiationException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Column names go in quoted: a field may be named like an SQL keyword ("on"). */
		private static void put(ContentValues values, String name, Object value) {
			String column = '"' + name + '"';
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value ? 1 : 0);
			} else if (value instanceof Number) {
				if (value instanceof Float || value instanceof Double) {
					values.put(column, ((Number) value).doubleValue());
				} else {
					values.put(column, ((Number) value).longValue());
				}
			} else {
				values.put(column, String.valueOf(value));
			}
		}

		private static void setField(Object entity, Field f, Cursor cursor, int i) throws IllegalAccessException {
			if (i < 0 || cursor.isNull(i)) {
				return;
			}
			Class<?> type = f.getType();
			if (type == String.class) {
				f.set(entity, cursor.getString(i));
			} else if (type == int.class || type == Integer.class) {
				f.set(entity, cursor.getInt(i));
			} else if (type == long.class || type == Long.class) {
				f.set(entity, cursor.getLong(i));
			} else if (type == float.class || type == Float.class) {
				f.set(entity, cursor.getFloat(i));
			} else if (type == double.class || type == Double.class) {
				f.set(entity, cursor.getDouble(i));
			} else if (type == boolean.class || type == Boolean.class) {
				String s = cursor.getString(i);
				f.set(entity, "1".equals(s) || "true".equalsIgnoreCase(s));
			}
		}

		/**
		 * Only these types become columns in this stub, so a field of type char, byte or short,
		 * their boxed types, or java.util.Date is skipped and never stored, unlike afinal, which
		 * also maps those types to columns.
		 */
		private static boolean isPlain(Class<?> type) {
			return type.isPrimitive() && type != char.class && type != byte.class && type != short.class
					|| type == String.class || type == Integer.class || type == Long.class || type == Float.class
					|| type == Double.class || type == Boolean.class;
		}
	}
}
