// Stand-in for xUtils 2 (not served by a registry): a Selector with chosen columns and/or GROUP BY, read by DbUtils.findDbModelAll/findDbModelFirst into DbModel rows.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

public class DbModelSelector {

    private final Selector selector;
    private String[] columnExpressions;
    private final String groupByColumnName;

    DbModelSelector(Selector selector, String[] columnExpressions, String groupByColumnName) {
        this.selector = selector;
        this.columnExpressions = columnExpressions;
        this.groupByColumnName = groupByColumnName;
    }

    public DbModelSelector select(String... columnExpressions) {
        this.columnExpressions = columnExpressions;
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    public String toSql() {
        String columns = "*";
        if (columnExpressions != null && columnExpressions.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String c : columnExpressions) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(TableUtils.quote(c));
            }
            columns = sb.toString();
        }
        return selector.buildSql(columns, groupByColumnName);
    }

    public String[] getSelectionArgs() {
        return selector.getSelectionArgs();
    }
}
