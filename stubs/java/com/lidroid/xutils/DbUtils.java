// Stand-in for xUtils 2 (not served by a registry): DbUtils stores annotated entities in an SQLite database of the app (tables created on first save).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.db.table.TableUtils.ColumnInfo;
import com.lidroid.xutils.db.table.TableUtils.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private boolean debug = false;
    private boolean allowTransaction = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database name, opened in the app's database folder. */
    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils dao = INSTANCES.get(dbName);
        if (dao == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            dao = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, dao);
        }
        return dao;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    // ------------------------------------------------------------------ writes

    public synchronized void save(Object entity) throws DbException {
        try {
            beginTransaction();
            insert(entity);
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            beginTransaction();
            for (Object entity : entities) {
                insert(entity);
            }
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    /** Updates the row with the entity's key: the named columns, or every column when none is named. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            TableInfo table = TableUtils.get(entity.getClass());
            if (!tableIsExist(table)) {
                return;
            }
            List<ColumnInfo> cols = new ArrayList<ColumnInfo>();
            if (updateColumnNames == null || updateColumnNames.length == 0) {
                for (ColumnInfo c : table.columns) {
                    if (c != table.id) {
                        cols.add(c);
                    }
                }
            } else {
                for (String name : updateColumnNames) {
                    ColumnInfo c = table.findColumn(name);
                    if (c == null) {
                        throw new DbException("no column " + name + " in " + table.name);
                    }
                    if (c != table.id) {
                        cols.add(c);
                    }
                }
            }
            if (cols.isEmpty()) {
                return;
            }
            StringBuilder sql = new StringBuilder("UPDATE ").append(TableUtils.quoteName(table.name)).append(" SET ");
            List<Object> args = new ArrayList<Object>();
            for (int i = 0; i < cols.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(TableUtils.quoteName(cols.get(i).name)).append(" = ?");
                args.add(cols.get(i).getDbValue(entity));
            }
            sql.append(" WHERE ").append(TableUtils.quoteName(table.id.name)).append(" = ?");
            args.add(table.id.getDbValue(entity));
            beginTransaction();
            try {
                executeUpdateDelete(sql.toString(), args);
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            TableInfo table = TableUtils.get(entityType);
            if (!tableIsExist(table)) {
                return;
            }
            String sql = "DELETE FROM " + TableUtils.quoteName(table.name);
            List<Object> args = new ArrayList<Object>();
            if (whereBuilder != null && whereBuilder.toSql().length() > 0) {
                sql += " WHERE " + whereBuilder.toSql();
                args = whereBuilder.getBindArgs();
            }
            beginTransaction();
            try {
                executeUpdateDelete(sql, args);
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        try {
            String sql = "DROP TABLE IF EXISTS " + TableUtils.quoteName(TableUtils.getTableName(entityType));
            debugSql(sql);
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ------------------------------------------------------------------ reads

    /** All rows of the entity's table; null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The rows the selector picks; null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        try {
            TableInfo table = TableUtils.get(selector.getEntityType());
            if (!tableIsExist(table)) {
                return null;
            }
            String sql = selector.toSql();
            debugSql(sql);
            Cursor cursor = database.rawQuery(sql, selector.getSelectionArgs());
            try {
                List<T> result = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    result.add((T) table.fromCursor(cursor));
                }
                return result;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Rows as column name -> text; null when the table does not exist yet. */
    public synchronized List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        try {
            if (!tableIsExist(TableUtils.get(selector.getEntityType()))) {
                return null;
            }
            String sql = selector.toSql();
            debugSql(sql);
            Cursor cursor = database.rawQuery(sql, selector.getSelectionArgs());
            try {
                List<DbModel> result = new ArrayList<DbModel>();
                while (cursor.moveToNext()) {
                    result.add(toDbModel(cursor));
                }
                return result;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** First row as column name -> text; null when there is none or the table does not exist yet. */
    public synchronized DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        try {
            if (!tableIsExist(TableUtils.get(selector.getEntityType()))) {
                return null;
            }
            String sql = selector.toSql();
            debugSql(sql);
            Cursor cursor = database.rawQuery(sql, selector.getSelectionArgs());
            try {
                return cursor.moveToFirst() ? toDbModel(cursor) : null;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            return tableExists(TableUtils.getTableName(entityType));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private boolean tableIsExist(TableInfo table) {
        return tableExists(table.name);
    }

    private boolean tableExists(String tableName) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void insert(Object entity) throws DbException {
        TableInfo table = TableUtils.get(entity.getClass());
        if (!tableIsExist(table)) {
            String ddl = table.createTableSql();
            debugSql(ddl);
            database.execSQL(ddl);
        }
        boolean idUnset = table.idUnset(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (ColumnInfo c : table.columns) {
            if (c == table.id && idUnset) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(TableUtils.quoteName(c.name));
            marks.append('?');
            args.add(c.getDbValue(entity));
        }
        String sql = "INSERT INTO " + TableUtils.quoteName(table.name)
                + (names.length() == 0 ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        debugSql(sql);
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, args);
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert into " + table.name + " failed");
            }
            // The row id from the insert is written back into an entity whose id was unset, so in
            // this stub save also sets the id; in xUtils 2 plain save leaves the entity's id
            // alone, and saveBindingId is the call that sets it.
            if (idUnset) {
                table.setIdFromRowId(entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    private void executeUpdateDelete(String sql, List<Object> args) {
        debugSql(sql);
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            int index = i + 1;
            if (v == null) {
                statement.bindNull(index);
            } else if (v instanceof Long) {
                statement.bindLong(index, (Long) v);
            } else if (v instanceof Double) {
                statement.bindDouble(index, (Double) v);
            } else if (v instanceof byte[]) {
                statement.bindBlob(index, (byte[]) v);
            } else {
                statement.bindString(index, v.toString());
            }
        }
    }

    private static DbModel toDbModel(Cursor cursor) {
        DbModel model = new DbModel();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            model.getDataMap().put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
        }
        return model;
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
