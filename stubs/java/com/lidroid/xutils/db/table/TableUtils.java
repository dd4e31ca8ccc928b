// Stand-in for xUtils 2 (not served by a registry): maps an entity class to its SQLite table (name, columns, key) for DbUtils and Selector.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class TableUtils {

    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

    private TableUtils() {
    }

    /** @Table(name), else the class name with '.' replaced by '_'. */
    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table != null && table.name().length() > 0) {
            return table.name();
        }
        return type.getName().replace('.', '_');
    }

    /** Double-quotes a plain identifier; anything else (an expression such as count(*)) is left as written. */
    public static String quote(String name) {
        name = name.trim();
        return IDENTIFIER.matcher(name).matches() ? "\"" + name + "\"" : name;
    }

    /** Quotes a table or column name of the mapping always, doubling inner quotes. */
    public static String quoteName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** Converts a value to what is stored in SQLite: Long, Double, String, byte[] or null. */
    public static Object toDbValue(Object value) {
        if (value == null || value instanceof String || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }

    public static synchronized TableInfo get(Class<?> type) throws DbException {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    public static final class TableInfo {
        public final Class<?> type;
        public final String name;
        /** Every column, the key included. */
        public final List<ColumnInfo> columns;
        public final ColumnInfo id;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            this.name = getTableName(type);
            List<ColumnInfo> cols = new ArrayList<ColumnInfo>();
            ColumnInfo annotatedId = null;
            ColumnInfo namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    String sqlType = sqlType(f.getType());
                    if (sqlType == null) {
                        // No SQLite form for this type (a Drawable, a List...): not a column.
                        continue;
                    }
                    Id idAnn = f.getAnnotation(Id.class);
                    Column colAnn = f.getAnnotation(Column.class);
                    String colName = f.getName();
                    if (idAnn != null && idAnn.column().length() > 0) {
                        colName = idAnn.column();
                    } else if (colAnn != null && colAnn.column().length() > 0) {
                        colName = colAnn.column();
                    }
                    f.setAccessible(true);
                    ColumnInfo col = new ColumnInfo(f, colName, sqlType);
                    cols.add(col);
                    if (idAnn != null && annotatedId == null) {
                        annotatedId = col;
                    } else if (namedId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        namedId = col;
                    }
                }
            }
            this.id = annotatedId != null ? annotatedId : namedId;
            if (this.id == null) {
                throw new DbException("entity " + type.getName() + " has no @Id field and no field named id or _id");
            }
            this.columns = Collections.unmodifiableList(cols);
        }

        /** True for an int/long key: INTEGER PRIMARY KEY AUTOINCREMENT. */
        public boolean isAutoIncrement() {
            Class<?> t = id.field.getType();
            return t == int.class || t == long.class || t == Integer.class || t == Long.class;
        }

        /** True when the key may be left to SQLite: an int/long key holding 0 or null. */
        public boolean idUnset(Object entity) throws DbException {
            if (!isAutoIncrement()) {
                return false;
            }
            Object v = id.getFieldValue(entity);
            return v == null || ((Number) v).longValue() == 0;
        }

        public void setIdFromRowId(Object entity, long rowId) throws DbException {
            Class<?> t = id.field.getType();
            Object v = (t == int.class || t == Integer.class) ? (Object) (int) rowId : (Object) rowId;
            id.setFieldValue(entity, v);
        }

        public String createTableSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoteName(name)).append(" (");
            sb.append(quoteName(id.name)).append(' ').append(id.sqlType).append(" PRIMARY KEY");
            if (isAutoIncrement()) {
                sb.append(" AUTOINCREMENT");
            }
            for (ColumnInfo c : columns) {
                if (c != id) {
                    sb.append(", ").append(quoteName(c.name)).append(' ').append(c.sqlType);
                }
            }
            return sb.append(')').toString();
        }

        public ColumnInfo findColumn(String colName) {
            for (ColumnInfo c : columns) {
                if (c.name.equalsIgnoreCase(colName.trim())) {
                    return c;
                }
            }
            return null;
        }

        /** Builds an entity from the current cursor row; columns the cursor lacks keep the field's default. */
        public Object fromCursor(Cursor cursor) throws DbException {
            Object entity;
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                entity = ctor.newInstance();
            } catch (Exception e) {
                throw new DbException("cannot create " + type.getName(), e);
            }
            for (ColumnInfo c : columns) {
                int index = cursor.getColumnIndex(c.name);
                if (index >= 0) {
                    c.setFromCursor(entity, cursor, index);
                }
            }
            return entity;
        }
    }

    public static final class ColumnInfo {
        public final Field field;
        public final String name;
        public final String sqlType;

        ColumnInfo(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }

        public Object getFieldValue(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setFieldValue(Object entity, Object value) throws DbException {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** The field's value as stored in SQLite. */
        public Object getDbValue(Object entity) throws DbException {
            return toDbValue(getFieldValue(entity));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void setFromCursor(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    setFieldValue(entity, null);
                }
                return;
            }
            Object v;
            if (t == String.class) {
                v = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                v = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                v = cursor.getLong(index);
            } else if (t == boolean.class || t == Boolean.class) {
                v = cursor.getInt(index) != 0;
            } else if (t == short.class || t == Short.class) {
                v = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) cursor.getInt(index);
            } else if (t == float.class || t == Float.class) {
                v = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                v = cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s.length() == 0) {
                    return;
                }
                v = s.charAt(0);
            } else if (t == byte[].class) {
                v = cursor.getBlob(index);
            } else if (t == java.util.Date.class) {
                v = new java.util.Date(cursor.getLong(index));
            } else if (t == java.sql.Date.class) {
                v = new java.sql.Date(cursor.getLong(index));
            } else if (t.isEnum()) {
                v = Enum.valueOf((Class<? extends Enum>) t, cursor.getString(index));
            } else {
                return;
            }
            setFieldValue(entity, v);
        }
    }

    /** SQLite type of a field type, or null when the type is not stored. */
    static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class
                || t == java.util.Date.class || t == java.sql.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}
