// Stand-in for xUtils 2 (not served by a registry): query on one entity table (where/and/or, orderBy, limit, offset) for DbUtils.findAll; select/groupBy turn it into a DbModelSelector.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.List;

public class Selector {

    protected final Class<?> entityType;
    protected WhereBuilder whereBuilder;
    protected String orderBy;
    protected int limit = 0;
    protected int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = TableUtils.quote(columnName) + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this, columnExpressions, null);
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this, null, columnName);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String toSql() {
        return buildSql("*", null);
    }

    /** Bind arguments of the WHERE clause, as strings (the form Cursor queries take). */
    public String[] getSelectionArgs() {
        if (whereBuilder == null) {
            return new String[0];
        }
        List<Object> args = whereBuilder.getBindArgs();
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }

    String buildSql(String columns, String groupBy) {
        StringBuilder sb = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(TableUtils.quoteName(TableUtils.getTableName(entityType)));
        if (whereBuilder != null) {
            sb.append(" WHERE ").append(whereBuilder.toSql());
        }
        if (groupBy != null) {
            sb.append(" GROUP BY ").append(TableUtils.quote(groupBy));
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0 || offset > 0) {
            sb.append(" LIMIT ").append(limit > 0 ? limit : -1);
            if (offset > 0) {
                sb.append(" OFFSET ").append(offset);
            }
        }
        return sb.toString();
    }
}
