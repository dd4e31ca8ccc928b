// Stand-in for xUtils 2 (not served by a registry): builds a WHERE clause "col op ?" joined by AND/OR; values are kept apart as bind arguments.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append("OR", columnName, op, value);
        return this;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null && sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        op = op.trim();
        sql.append(TableUtils.quote(columnName)).append(' ');
        if (value == null) {
            if ("=".equals(op)) {
                sql.append("IS NULL");
            } else if ("!=".equals(op) || "<>".equals(op)) {
                sql.append("IS NOT NULL");
            } else {
                sql.append(op).append(" NULL");
            }
        } else {
            sql.append(op).append(" ?");
            args.add(TableUtils.toDbValue(value));
        }
    }

    /** The condition, without the WHERE keyword. */
    public String toSql() {
        return sql.toString();
    }

    /** Bind arguments in placeholder order (Long, Double, String or byte[]). */
    public List<Object> getBindArgs() {
        return args;
    }
}
